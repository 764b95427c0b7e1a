#!/bin/bash
# Build step (run by Maven at generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes into target/classes and links their resources with the app's through
# Debian's aapt, which writes R for the app and for each AAR's package, and the resource apk
# that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -e
cd target
rm -rf aar/unpacked && mkdir -p aar/unpacked classes generated-sources/r
res=() packages=()
for aar in aar/*.aar; do
    dir=aar/unpacked/$(basename "$aar" .aar)
    mkdir "$dir" && unzip -q "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d classes
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_ --extra-packages "$extra"
