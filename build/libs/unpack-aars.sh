#!/usr/bin/env bash
# Merges each copied AAR's classes.jar and libs/*.jar into target/classes, and lists each AAR's
# res/ folder with its manifest package in target/aar-res.txt for aapt.
set -euo pipefail
target="$1"
rm -rf "$target/aar-res" "$target/aar-res.txt"
mkdir -p "$target/classes" "$target/aar-res"
touch "$target/aar-res.txt"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-res/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Rewrites that aapt v1 needs: typed id items, no format on android: attrs in styleables,
    # and ids created where layouts first use them.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:[^"]*")/<attr $1/g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    echo "$dir/res $package" >> "$target/aar-res.txt"
  fi
done
rm -f "$target/classes/module-info.class" "$target/classes/META-INF/MANIFEST.MF" "$target"/classes/META-INF/*.SF "$target"/classes/META-INF/*.RSA
