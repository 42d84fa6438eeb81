#!/bin/bash
# Links each part's sources that are not in left-out.txt into TARGET/parts/<package path>/
# (one class once), then runs aapt over the parts' res/ and the AARs' res/ to make R and the
# resource apk that Robolectric reads.
set -euo pipefail
SDK="$(cd "$(dirname "$0")" && pwd)"
ROOT="$(dirname "$SDK")"
T="${1:-$SDK/target}"
mkdir -p "$T"
rm -rf "$T/parts" "$T/generated-sources/r"
mkdir -p "$T/parts" "$T/generated-sources/r"

declare -A OUT
grep -v '^\s*#' "$SDK/left-out.txt" | awk 'NF {print $1}' | sort -u > "$T/left-out.paths"
cd "$ROOT"
while IFS= read -r f; do
  rel="${f#*/src/main/java/}"
  if [[ -n "${OUT[$rel]:-}" ]]; then
    echo "prepare.sh: two selected files land on $rel: ${OUT[$rel]} and $f" >&2
    exit 1
  fi
  OUT[$rel]="$f"
  mkdir -p "$T/parts/$(dirname "$rel")"
  ln -s "$ROOT/$f" "$T/parts/$rel"
done < <(find 0*/src/main/java -type f \( -name '*.java' -o -name '*.kt' \) | sort | comm -23 - "$T/left-out.paths")

# resources
RES=()
for d in 0*/src/main/res; do [[ -d "$d" ]] && RES+=(-S "$ROOT/$d"); done
PKGS=(com.tnkfactory.ad.pub com.tnkfactory.tnksoft)
for a in libs/target/aar/*; do
  [[ -d "$a/res" ]] && RES+=(-S "$ROOT/$a/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)
  [[ -n "$p" ]] && PKGS+=("$p")
done
MANIFEST="$SDK/src/main/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=com.tnkfactory.ad
PROPS
