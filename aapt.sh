#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied into target/aar and
# target/aar-test: unpacks them, makes R for the app and for each support library
# that has resources, packs the resource APK that Robolectric loads (assets
# uncompressed, so openFd works), and puts the AARs' classes on the class path
# (target/classes, or target/test-classes for the test-only ones).
set -euo pipefail
cd "$(dirname "$0")/target"
res=() packages=()
for aar in aar/*.aar aar-test/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    [ "${aar%%/*}" = aar-test ] && { unzip -qo "$dir/classes.jar" -d test-classes; continue; }
    unzip -qo "$dir/classes.jar" -d classes
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -0 "" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J generated-sources/r -F resources.ap_
