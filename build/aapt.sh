#!/usr/bin/env bash
# Makes R (final ids) for the app's packages and every library package that reads its own R, and
# the resources apk with assets that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
main="$1"; target="$2"; libres="$3"
framework=/usr/share/android-framework-res/framework-res.apk
args=(-S "$main/res"); packages=""
while read -r dir package; do
  [ -n "$dir" ] || continue
  args+=(-S "$dir"); packages="$packages:$package"
done < "$libres"
[ -d "$main/assets" ] && args+=(-A "$main/assets")
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -I "$framework" "${args[@]}" \
  -J "$target/generated-sources/r" \
  --extra-packages "${packages#:}:jzfd.spzhwwp.kbdwry:com.quamedex.spzhwwp.kbdwry:com.zendarel.media.picker:com.zero.magicshow" \
  -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.quamedex.spzhwwp.kbdwry
PROPS
