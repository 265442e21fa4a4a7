#!/bin/bash
# Unpacks every AAR that Maven copied to target/aar: its classes go to target/classes, its
# resources are compiled with the app's by Debian's aapt, which writes R and target/cardmaster.ap_.
set -e
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/classes $T/aar-x $T/generated-sources/r
S=(-S src/main/res)
P=()
for a in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
    if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
            -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
        S+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && P+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    -F $T/cardmaster.ap_ --extra-packages "$(IFS=:; echo "${P[*]}")"
