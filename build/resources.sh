#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (main: classes into target/classes, res to aapt;
# test: classes into target/test-classes), compiles the resources with Debian's aapt into R and a
# resource apk, and writes the test config that points Robolectric at them.
# Usage: build/resources.sh FRAMEWORK_RES_APK
set -euo pipefail
framework="$1"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/aapt

res=() packages=()
for scope in main test; do
    for aar in $t/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$t/aars/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        out=$t/classes; [ $scope = test ] && out=$t/test-classes
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d $out || [ $? = 11 ]; }  # 11: only META-INF
        done
        if [ $scope = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
packages+=(com.danielstone.materialaboutlibrary)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay --no-crunch --custom-package com.galbevel.ytlite \
    --extra-packages "$extra" -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res -S stubs/res "${res[@]}" -A src/main/assets \
    -J $t/generated-sources/aapt -F $t/ytlite.ap_

root=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/ytlite.ap_
android_custom_package=com.galbevel.ytlite
EOF
