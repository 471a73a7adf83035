#!/usr/bin/env bash
# Packages src/main/res with the res of every AAR on the class path into target/app.ap_ (Debian's
# aapt), writes an R class for the app and for each AAR package (all with the ids of the packaged
# table) to target/generated-sources/r, and points Robolectric at the package.
# Usage: package-resources.sh <target dir> <class path>
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1 classpath=$2
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aar-res
rm -rf "$aars" "$target/generated-sources/r" && mkdir -p "$aars" "$target/generated-sources/r"

aapt dump resources "$framework" | grep -oE 'android:attr/[A-Za-z_]+' | sed 's#android:attr/##' | sort -u >"$target/framework-attrs.txt"

res_dirs=() packages=()
IFS=: read -ra entries <<<"$classpath"
for jar in "${entries[@]}"; do
    aar=${jar%.jar}.aar
    [ -f "$aar" ] || continue
    name=$(basename "${jar%.jar}") dir=$aars/$(basename "${jar%.jar}")
    unzip -q -o "$aar" 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    pkg=$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
    [ -d "$dir/res" ] || continue
    # aapt v1 predates some newer resource forms: drop qualifiers above the framework's API level
    # and write <id name=".."/> as <item type="id" .../>.
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    # Framework attributes newer than the framework aapt links against are left out.
    for attr in $(grep -rhoE 'name="android:[A-Za-z_]+"' "$dir/res" | sed -E 's/name="android:(.*)"/\1/' | sort -u | comm -23 - "$target/framework-attrs.txt"); do
        grep -rlE "name=\"android:$attr\"" "$dir/res" | xargs sed -i -E "/name=\"android:$attr\"/d"
    done
    res_dirs+=(-S "$dir/res")
done

# The call kit's sources are built with the app and name its resources through their own R.
packages+=(com.tencent.qcloud.tuikit.tuicallkit)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.fentator.quwan.im.chat | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
    --rename-manifest-package com.chatapp.funplay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
    -I "$framework" --extra-packages "$extra" \
    -F "$target/app.ap_" -J "$target/generated-sources/r"

mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$(cd "$target" && pwd)/app.ap_" >"$target/test-classes/com/android/tools/test_config.properties"
