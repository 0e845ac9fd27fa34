#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources), run as: resources.sh BASEDIR TARGET
# - unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
#   target/test-classes), since Maven puts no AAR on a class path;
# - runs Debian's aapt (aapt 1) over src/main/res and the AARs' res/, giving the R class of
#   co.belrabex.hyperkyc and the resource table that Robolectric loads;
# - writes a small R for every other package (co.belrabex.hypersnapsdk, resources and each
#   library package) whose nested classes extend the app R's.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
app_package=co.belrabex.hyperkyc
work=$target/aapt
gen=$target/generated-sources/r
manifest=$base/src/main/AndroidManifest.xml

stamp=$work/stamp
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$manifest" "$base/pom.xml" "$0" -newer "$stamp" 2>/dev/null | head -1)" ]; then
    exit 0
fi
rm -rf "$work" "$gen"
mkdir -p "$work/aars" "$work/ids/values" "$gen" "$target/classes" "$target/test-classes"

packages=()
res_dirs=()
for aar in "$target"/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/aars/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$target/aars/main/$name.aar" ]; then out=$target/classes; else out=$target/test-classes; fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    [ -f "$target/aars/main/$name.aar" ] || continue
    if [ -d "$dir/res" ]; then
        # aapt 1 does not read aapt2's <id name=".."/> nor format= on android: attrs in styleables.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g' {} +
        res_dirs+=("$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        awk '$2 == "id" { print $3 }' "$dir/R.txt" >> "$work/ids.txt"
    fi
done

# aapt 1 resolves no forward @id/ references: declare every id first.
grep -rhoE '@\+id/[A-Za-z0-9_]+' "$base/src/main/res" 2>/dev/null | sed 's#@+id/##' >> "$work/ids.txt" || true
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    sort -u "$work/ids.txt" | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > "$work/ids/values/ids.xml"

args=()
for dir in "${res_dirs[@]}"; do args+=(-S "$dir"); done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" -I "$framework" \
    -S "$base/src/main/res" -S "$work/ids" "${args[@]}" \
    $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
    -J "$gen" -F "$target/resources.ap_"

app_r=$gen/${app_package//.//}/R.java
sed -i 's/public static final class /public static class /' "$app_r"
kinds=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' "$app_r")
for package in co.belrabex.hypersnapsdk resources $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$package" = "$app_package" ] && continue
    out=$gen/${package//.//}
    mkdir -p "$out"
    {
        echo "package $package;"
        echo "public final class R {"
        for kind in $kinds; do
            echo "    public static final class $kind extends $app_package.R.$kind {}"
        done
        echo "}"
    } > "$out/R.java"
done

# Robolectric finds the merged manifest and the resource table through this file.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
EOF
touch "$stamp"
