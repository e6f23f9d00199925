#!/usr/bin/env bash
# Run by Maven in generate-sources (there is no Android Gradle plugin here). It unpacks the AARs
# that Maven resolved (target/aar-main.txt, target/aar-test.txt), puts their classes into
# target/classes (test-only ones into target/test-classes), and runs aapt once: R for the app and
# every library package, and target/resources.ap_ that Robolectric loads.
set -euo pipefail
T=target
U=$T/aars
GEN=$T/generated-sources/r
mkdir -p "$U" "$T/classes" "$T/test-classes" "$GEN" "$T/ids-res/values"

unpack() { # $1 = aar file, $2 = where its classes go
  local d="$U/$(basename "$1" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -q -o "$1" -d "$d"
    # aapt v1 rejects <id name=".."/> and a format on an android: attr
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
        's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
         s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;
         s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="$1"#g' {} +
    fi
  fi
  if [ ! -f "$2/.unpacked-$(basename "$d")" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d "$2"
    done
    touch "$2/.unpacked-$(basename "$d")"
  fi
  RES_DIRS+=("$d")
}

RES_DIRS=()
IFS=: read -r -a MAIN <<<"$(cat "$T/aar-main.txt")"
for a in "${MAIN[@]}"; do [ -n "$a" ] && unpack "$a" "$T/classes"; done
LIBS=("${RES_DIRS[@]}")
IFS=: read -r -a TEST <<<"$(cat "$T/aar-test.txt")"
for a in "${TEST[@]}"; do
  [ -n "$a" ] && [[ ":$(cat "$T/aar-main.txt"):" != *":$a:"* ]] && unpack "$a" "$T/test-classes"
done

# material's layouts use @id/x before any @+id/x: declare every id in a last, lowest res folder
args=(-S src/main/res)
pkgs=()
for d in "${LIBS[@]}"; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
{
  echo '<resources>'
  { grep -rhoE '@\+?id/[A-Za-z0-9_]+' src/main/res "${LIBS[@]/%//res}" 2>/dev/null || true; } |
    sed -E 's/@\+?id\///' | sort -u | sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'
} > "$T/ids-res/values/ids.xml"
args+=(-S "$T/ids-res")

rm -rf "$T/r-new" && mkdir -p "$T/r-new"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" -A src/main/assets \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$T/r-new" -F "$T/resources.ap_"

# R files are large: replace only those that changed, so javac rebuilds stay quick
(cd "$T/r-new" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$T/r-new/$f" "$GEN/$f"; then
    mkdir -p "$(dirname "$GEN/$f")" && cp "$T/r-new/$f" "$GEN/$f"
  fi
done
