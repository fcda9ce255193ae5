#!/usr/bin/env bash
# Compiles src/main/res with Debian's aapt into <out>/resources.ap_ for Robolectric, keeping the ids
# of the committed R.java: a public.xml pins each resource that exists to R.java's number.
# Usage: aapt.sh <target dir> <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=$1; FW=$2
R=src/main/java/com/branezo/teacher/android/R.java
rm -rf "$OUT/res" "$OUT/aapt-gen" "$OUT/generated-sources/aapt"
mkdir -p "$OUT/aapt-gen" "$OUT/generated-sources/aapt/com/makeramen"
cp -r src/main/res "$OUT/res"
mkdir -p "$OUT/res/values" "$OUT/assets"

# names of the resources that exist, as "type name"
{
  for d in src/main/res/*/; do
    t=$(basename "$d"); t=${t%%-*}
    [ "$t" = values ] && continue
    for f in "$d"*; do n=$(basename "$f"); echo "$t ${n%%.*}"; done
  done
  cat src/main/res/values*/*.xml 2>/dev/null \
    | grep -oE '<(string|color|dimen|style|attr|array|string-array|integer-array|bool|integer) name="[^"]+"' \
    | sed -E 's/<(string-array|integer-array)/<array/; s/^<([a-z]+) name="([^"]+)"/\1 \2/'
} | sort -u > "$OUT/res-names.txt"

awk -v names="$OUT/res-names.txt" '
  BEGIN { while ((getline l < names) > 0) have[l] = 1
          print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
  /public static final class/ { t = $5 }
  t != "styleable" && /public static final int .* = 0x7f/ {
    n = $5; v = $7; sub(/;.*/, "", v)
    if (t == "id") { ids = ids "  <item type=\"id\" name=\"" n "\"/>\n" }
    if (t == "id" || ((t " " n) in have)) print "  <public type=\"" t "\" name=\"" n "\" id=\"" v "\"/>"
  }
  END { printf "%s</resources>\n", ids }' "$R" > "$OUT/res/values/public.xml"

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets) && cp -r src/main/assets/. "$OUT/assets/"
aapt package -f -m -M src/main/AndroidManifest.xml -S "$OUT/res" "${ASSETS[@]}" -I "$FW" \
  -F "$OUT/resources.ap_" -J "$OUT/aapt-gen" --extra-packages com.makeramen
cp "$OUT/aapt-gen/com/makeramen/R.java" "$OUT/generated-sources/aapt/com/makeramen/R.java"

# every id aapt gave must be the one R.java has
grep -oE 'int [A-Za-z0-9_]+=0x7f[0-9a-f]+' "$OUT/aapt-gen/com/branezo/teacher/android/R.java" \
  | sed 's/int //; s/=/ = /' | sort -u > "$OUT/aapt-ids.txt"
grep -oE 'int [A-Za-z0-9_]+ = 0x7f[0-9a-f]+' "$R" | sed 's/int //' | sort -u > "$OUT/r-ids.txt"
BAD=$(comm -23 "$OUT/aapt-ids.txt" "$OUT/r-ids.txt")
[ -z "$BAD" ] || { echo "aapt gave ids that R.java does not have:"; echo "$BAD"; exit 1; }
