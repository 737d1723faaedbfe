#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied, links the
# app's resources with Debian's aapt2 into target/resources.ap_ and writes the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/test-aar $T/flat $T/generated-sources/r
mkdir -p $T/aar $T/test-aar $T/flat $T/generated-sources/r $T/classes $T/test-classes

# Unzips an AAR, then its classes.jar and libs/*.jar into a classes folder.
unpack() {
    local dir=$2/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$3"; fi
    done
}
for aar in $T/aars/*.aar; do unpack "$aar" $T/aar $T/classes; done
for aar in $T/test-aars/*.aar; do
    if [ ! -f "$T/aars/$(basename "$aar")" ]; then unpack "$aar" $T/test-aar $T/test-classes; fi
done

# Android 10's aapt2 knows no android:lStar: core's copy declares it as a local attr instead.
grep -rl 'android:lStar' $T/aar/*/res/values*/ |
    xargs -r sed -i 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|'

# Every resource keeps the number that the checked-in R.java files give it.
awk '/static final class/ { type = $5 }
     /public static int [A-Za-z0-9_]+ = [0-9]+;/ && type != "styleable" {
         name = $4; if (type == "style") gsub("_", ".", name)
         printf "com.ixrorio.game2048:%s/%s = 0x%08x\n", type, name, $6 }' \
    src/main/java/com/ixrorio/game2048/R.java src/main/java/androidx/fragment/R.java | sort -u > $T/stable-ids.txt

overlays=()
packages=()
for dir in $T/aar/*/; do
    if [ -d "$dir/res" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/flat/$(basename "$dir").zip"
        overlays+=(-R "$T/flat/$(basename "$dir").zip")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -s "$dir/R.txt" ] && [ "$package" != androidx.fragment ]; then packages+=("$package"); fi
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -o $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml "${overlays[@]}" -R $T/flat/app.zip --auto-add-overlay \
    --java $T/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    --stable-ids $T/stable-ids.txt
# The app's own R.java is checked in.
rm $T/generated-sources/r/com/ixrorio/game2048/R.java
