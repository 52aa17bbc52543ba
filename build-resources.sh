#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied to target/aar (their
# classes into target/classes, as Maven puts no AAR on a class path), links src/main/res with
# every AAR's resources through Debian's aapt into target/resources.ap_ and R.java, and writes
# the test_config.properties that points Robolectric at them.
set -euo pipefail
t=target
rm -rf "$t/aar-exploded" "$t/generated-sources/r"
mkdir -p "$t/aar-exploded" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
args=() packages=()
for aar in $(find "$t/aar" -name '*.aar' | sort); do
    dir="$t/aar-exploded/$(dirname "${aar#$t/aar/}" | tr / .)"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes"
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    [ -d "$dir/assets" ] && args+=(-A "$dir/assets")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.renrovia
PROPS
