#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs onto the class paths, builds the database asset
# from its SQL script, runs aapt for R and the resource table, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar $T/android/assets $T/generated-sources/r

runtime=$(tr ':' '\n' < $T/aars-runtime.txt | grep -v '^$' || true)
testonly=$(tr ':' '\n' < $T/aars-test.txt | grep -v '^$' | grep -vxF -f <(echo "$runtime") || true)

unpack() { # aar, class output folder
    local aar=$1 out=$2 dir=$T/aar/$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        # aapt v1 fixes: <id name> items, format= on android: attrs, ids declared up front
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
        fi
    fi
    [ -f "$dir/classes.jar" ] && (cd $out && unzip -qo "$OLDPWD/$dir/classes.jar")
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd $out && unzip -qo "$OLDPWD/$jar"); done
    return 0
}

resdirs=() packages=()
for aar in $runtime; do
    unpack "$aar" $T/classes
    dir=$T/aar/$(basename "$aar" .aar)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    case "$aar" in */com/android/support/*|*/android/arch/*) continue ;; esac
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." $T/android/assets/
done
for aar in $testonly; do unpack "$aar" $T/test-classes; done

# Every @+id/ name declared once, since some library layouts use ids before defining them.
mkdir -p $T/android/ids/values
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res $T/aar/*/res 2>/dev/null | sed 's/@+id\///' | sort -u \
        | sed 's/.*/<item type="id" name="&"\/>/'
    echo '</resources>'
} > $T/android/ids/values/ids.xml

# Assets: the app's own, the libraries', and the database made from its SQL script.
cp -r src/main/assets/. $T/android/assets/
mkdir -p $T/android/assets/databases
rm -f $T/android/assets/databases/aasaantafseerquran.db
sqlite3 $T/android/assets/databases/aasaantafseerquran.db < src/main/sql/aasaantafseerquran.sql

extra=$(printf '%s\n' "${packages[@]}" com.belteza.search com.belteza.localemanager com.belteza.pdfviewer com.belteza.common \
    | grep -v '^$' | grep -vx com.hl.aasaantafseerquran | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-crunch --min-sdk-version 21 --target-sdk-version 34 \
    -M src/main/AndroidManifest.xml -I $FRAMEWORK -S src/main/res "${resdirs[@]}" -S $T/android/ids \
    -A $T/android/assets --extra-packages "$extra" -J $T/generated-sources/r -F $T/android/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/android/assets
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=com.hl.aasaantafseerquran
EOF
