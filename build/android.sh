#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks each AAR and puts its classes into
# target/classes, runs Debian's aapt over src/main/res and the AARs' res (R for the app, stdlib and
# every library package, and target/resources.ap_), and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=$top/target
mkdir -p "$t/aars" "$t/classes" "$t/generated-sources/r" "$t/assets" "$t/test-classes/com/android/tools"
res=() packages=(com.renvelio.stdlib)
for aar in "$t"/aar-files/*.aar; do
    d=$t/aars/$(basename "$aar" .aar)/
    [ "$aar" -nt "$d" ] && rm -rf "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    for j in "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
    done
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"
    if [ -d "$d/res" ]; then
        res+=(-S "${d}res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A "$t/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --custom-package com.renvelio.pita.android \
    --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=com.renvelio.pita.android
PROPS
