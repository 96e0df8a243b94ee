#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has written
# the AAR files of the build to target/aars.txt (compile+runtime) and target/aars-test.txt (all scopes).
#  1. classes.jar (and libs/*.jar) of every AAR -> unzipped into target/classes
#     (test-only AARs such as androidx.test:monitor -> target/test-classes)
#  2. src/main/res + every AAR's res/ -> Debian's aapt (aapt 1 with the API 29 framework-res.apk)
#     -> target/resources.ap_ (read by Robolectric, see test_config.properties) and
#     -> target/generated-sources/r: R.java for the app and for every AAR package
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
T=${1:-target}
B=$(cd "$(dirname "$0")" && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "android-prepare: needs 'apt-get install aapt android-framework-res'" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r" "$T/resources.ap_"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
{ tr ':' '\n' < "$T/aars.txt"; echo; } | sed '/^$/d' > "$T/aar/main.lst"
{ tr ':' '\n' < "$T/aars-test.txt"; echo; } | sed '/^$/d' | { grep -vxF -f "$T/aar/main.lst" || true; } > "$T/aar/test.lst"

unpack() { # <aar> <dir> <classes dir>
  unzip -qo "$1" -d "$2"
  for j in "$2"/classes.jar "$2"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$3"; fi
  done
}

fix_res() { # <res dir>, edited in place: make aapt2-era resources acceptable to aapt 1
  # aapt 1 knows only the API 29 framework: leave out folders that apply from API 30 on only
  find "$1" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
  # <id name=".."/> shorthand; format="" on framework attrs inside styleables; <dimen>30%</dimen>
  find "$1" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  # aapt 1 has no <macro>: substitute each @macro/name by its value, then drop the definitions
  if grep -rqs '<macro name=' "$1"/values*; then
    grep -rh '<macro name=' "$1"/values* | sed -E -e 's/[&|\\]/\\&/g' \
      -e 's#.*<macro name="([^"]*)">(.*)</macro>.*#s|@macro/\1\\b|\2|g#' > "$1.macros.sed"
    grep -rl '@macro/' "$1" | xargs sed -i -f "$1.macros.sed"
    find "$1" -path '*/values*/*.xml' -exec sed -i '/<macro name=/d' {} +
  fi
  # aapt 1 has no 'navigation' resource type: compile graphs as res/xml, alias them as navigation
  if [ -d "$1/navigation" ]; then
    mkdir -p "$1/xml" "$1/values"
    { echo '<resources>'
      for f in "$1"/navigation/*.xml; do
        r=$(basename "$f" .xml); mv "$f" "$1/xml/$r.xml"
        echo "  <item type=\"navigation\" name=\"$r\">@xml/$r</item>"
      done
      echo '</resources>'; } > "$1/values/navigation-aliases.xml"
    rmdir "$1/navigation"
  fi
}

cp -r "$B/src/main/res" "$T/aar/app-res"; fix_res "$T/aar/app-res"
n=0; RES=(); LIBR=()   # RES: res dirs of the libraries; LIBR: package=R.txt of each library
while read -r aar; do
  n=$((n+1)); d="$T/aar/$n"
  unpack "$aar" "$d" "$T/classes"
  if [ -d "$d/res" ]; then fix_res "$d/res"; RES+=("$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    LIBR+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)=$d/R.txt")
  fi
done < "$T/aar/main.lst"
while read -r aar; do
  n=$((n+1)); unpack "$aar" "$T/aar/$n" "$T/test-classes"
done < "$T/aar/test.lst"

# aapt2 accepts references to ids that no @+id declares (yet); aapt 1 wants them declared first
{ echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_]+' "$T/aar/app-res" "${RES[@]}" | sort -u | sed 's#@id/\(.*\)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$T/aar/app-res/values/aapt1-ids.xml"

# androidx.core >= 1.7 declares <attr name="android:lStar"/> (API 31) in a styleable. Give aapt a tiny
# extra "android" package holding that attribute with its real id (android.R.attr.lStar), so that
# R.styleable.ColorStateListItem_android_lStar exists and has the value a real build gives it.
X="$T/aar/android-ext"; mkdir -p "$X/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$X/AndroidManifest.xml"
cat > "$X/res/values/public.xml" <<'EOF'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
aapt package -f -x -M "$X/AndroidManifest.xml" -S "$X/res" -F "$X.apk"

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
SARGS=(); for r in "${RES[@]}"; do SARGS+=(-S "$r"); done
ASSETS=(); if [ -d "$B/src/main/assets" ]; then ASSETS=(-A "$B/src/main/assets"); fi
# first -S wins on a clash: the app's res, then the libraries in Maven's order
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$T/aar/app-res" "${SARGS[@]}" "${ASSETS[@]}" \
  -I "$FW" -I "$X.apk" \
  --extra-packages com.dralevo -J "$T/generated-sources/r" --output-text-symbols "$T/aar" \
  -F "$T/resources.ap_" 2> "$T/aar/aapt.log" || { cat "$T/aar/aapt.log" >&2; exit 1; }
for r in "$T/generated-sources/r/${APP_PKG//.//}/R.java" "$T/generated-sources/r/com/dralevo/R.java"; do
  sed -i '/^ *\/\*/,/\*\//d' "$r"   # drop aapt's long javadoc
done

# One R class per library package with the symbols of that library's R.txt and the final ids of
# the app's R.txt (as the Android Gradle plugin does).
for pkg in $(printf '%s\n' "${LIBR[@]%%=*}" | sort -u); do
  { [ "$pkg" = "$APP_PKG" ] || [ "$pkg" = com.dralevo ]; } && continue
  files=(); for lib in "${LIBR[@]}"; do if [ "${lib%%=*}" = "$pkg" ]; then files+=("${lib#*=}"); fi; done
  out="$T/generated-sources/r/${pkg//.//}/R.java"; mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next }
    ($2 " " $3) in val && !seen[$2 " " $3]++ {
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "        public static " $1 " " $3 " = " val[$2 " " $3] ";\n"
    }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= n; i++) printf "    public static final class %s {\n%s    }\n", order[i], body[order[i]]
      print "}"
    }' "$T/aar/R.txt" "${files[@]}" > "$out"
done
echo "android-prepare: $n AARs, $(find "$T/generated-sources/r" -name R.java | wc -l) R classes -> $T/generated-sources/r, $T/resources.ap_"
