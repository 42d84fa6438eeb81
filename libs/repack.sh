#!/bin/bash
# Unpacks each AAR of target/aars: res/ and AndroidManifest.xml into target/aar/NAME/ (NAME = artifactId),
# classes.jar (with META-INF/*.kotlin_module, without META-INF/MANIFEST.MF) into target/classes.
# Rewrites <id name="x"/> to <item type="id" name="x"/>, the only form that Debian's aapt reads.
set -euo pipefail
target=${1:-target}
rm -rf "$target/aar"
mkdir -p "$target/classes"
for f in "$target"/aars/*.aar; do
  name=$(basename "$f" .aar)
  out="$target/aar/$name"
  mkdir -p "$out"
  unzip -q -o "$f" 'AndroidManifest.xml' 'res/*' 'classes.jar' -d "$out" 2>/dev/null || [ $? -eq 11 ]
  if [ -f "$out/classes.jar" ]; then
    unzip -q -o "$out/classes.jar" -x 'META-INF/MANIFEST.MF' -d "$target/classes"
    rm "$out/classes.jar"
  fi
  for v in "$out"/res/values/values.xml; do
    [ -f "$v" ] && sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$v"
  done
done
