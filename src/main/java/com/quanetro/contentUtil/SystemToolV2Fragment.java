package com.quanetro.contentUtil;

/**
 * The system tool screen opened from the options menu.
 */
public class SystemToolV2Fragment extends SystemToolFragment {
}
