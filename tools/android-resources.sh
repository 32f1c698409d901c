#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: puts the classes of every AAR on the class paths
# (test-only AARs on the test class path), and has Debian's aapt make R.java for the app and every
# library package and the resource APK with the assets, which Robolectric is pointed at.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
IFS=: read -ra app < "$t/aars-app.txt" || true
IFS=: read -ra all < "$t/aars-all.txt" || true
res=()
pkgs=()
for aar in "${all[@]}"; do
    d="$t/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    dest="$t/test-classes"
    if printf '%s\n' "${app[@]}" | grep -qxF "$aar"; then
        dest="$t/classes"
        if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.quanetro.spintiresmods
PROPS
