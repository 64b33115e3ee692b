#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes or
# target/test-classes, res/ kept for aapt) and runs Debian's aapt to make R.java and
# target/resources.ap_ from src/main/res and the AARs' resources.
set -euo pipefail
# The build directory is the first argument (target by default).
cd "$(dirname "$0")/.."
T="${1:-target}"
rm -rf "$T/aar-x"; mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"
RES=(); PKGS=()
for kind in main test; do
  dest="$T/classes"; [ "$kind" = test ] && dest="$T/test-classes"
  for aar in "$T/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); x="$T/aar-x/$kind/$name"
    [ "$kind" = test ] && [ -e "$T/aars/main/$name.aar" ] && continue
    mkdir -p "$x"; unzip -qo "$aar" -d "$x"
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x "META-INF/*" 2>/dev/null || true
    done
    if [ "$kind" = main ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      # aapt1 rejects <id name=.../> in some AAR values
      find "$x/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name=("[^"]*")\s*/>#<item type="id" name=\1/>#g' {} +
      RES+=(-S "$x/res")
      pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && PKGS+=("$pkg")
    fi
  done
done
# The R class that the support library's code imports: it has no AAR of its own
PKGS+=(com.privotra.support)
extra=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${RES[@]}" -A src/main/assets \
  -J "$T/generated-sources/aapt" --extra-packages "$extra" \
  -F "$T/resources.ap_"
