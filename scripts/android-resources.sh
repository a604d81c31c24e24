#!/bin/bash
# Build step run by pom.xml in generate-sources: unpacks every AAR that Maven resolved (their
# classes go on the class path through target/classes or target/test-classes) and runs Debian's
# aapt once over the app's resources and the AARs' resources, making the R classes and the
# resource package (target/resources.ap_) that Robolectric loads.
set -euo pipefail
T="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
packages=com.galbeto.datinglibrary
res_args=(-S "$BASE/src/main/res")
main_list=$(tr ':' '\n' < "$T/aar-main.txt" | sort -u)
test_list=$(tr ':' '\n' < "$T/aar-test.txt" | sort -u)
unpack() {
    local aar="$1" dest="$2" dir
    dir="$T/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$dest" && jar xf "$jar" && rm -rf META-INF/MANIFEST.MF); fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 knows neither the <id name="x"/> form of newer AARs, nor ids used in a layout
        # before the line that defines them, nor a format given to a framework attribute.
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"[^/]*\/>/<item type="id" name="\1"\/>/g'
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        res_args+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
}
for aar in $main_list; do unpack "$aar" "$T/classes"; done
for aar in $test_list; do
    if ! grep -qxF "$aar" <<< "$main_list"; then unpack "$aar" "$T/test-classes"; fi
done
asset_args=()
if [ -d "$BASE/src/main/assets" ]; then asset_args=(-A "$BASE/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    "${res_args[@]}" "${asset_args[@]}" -J "$T/generated-sources/r" \
    --extra-packages "$packages" -F "$T/resources.ap_"
