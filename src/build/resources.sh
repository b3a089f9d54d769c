#!/usr/bin/env bash
# Unpacks the AARs (their classes go to target/classes, where both compilers and the tests find them).
# Compiles src/main/res with the unpacked AARs' resources through Debian's aapt, writes R for the app's
# two packages and for each library package that has resources, and tells Robolectric where they are.
set -euo pipefail
framework=$1
t=target
rm -rf "$t/generated-sources/r" "$t/aapt"
mkdir -p "$t/generated-sources/r" "$t/aapt" "$t/classes/com/android/tools"
for file in "$t"/aar-files/*.aar; do
    dir="$t/aars/$(basename "$file" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$file" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes"
        # aapt reads the older form of what newer libraries write: <id> tags, an attr listed twice
        # in a declare-styleable or a framework attr given a format, an id named before its @+id.
        [ -d "$dir/res" ] && python3 - "$dir/res" <<'PY'
import glob, re, sys
for path in glob.glob(sys.argv[1] + '/values*/*.xml'):
    text = open(path, encoding='utf-8').read()
    text = re.sub(r'<id name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', text)
    def dedupe(block):
        seen = set()
        def once(m):
            if m.group(1) in seen:
                return ''
            seen.add(m.group(1))
            return m.group(0)
        return re.sub(r'<attr name="([^"]*)"\s*/>', once, block.group(0))
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, text, flags=re.S)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', text)
    open(path, 'w', encoding='utf-8').write(text)
for path in glob.glob(sys.argv[1] + '/layout*/*.xml'):
    text = open(path, encoding='utf-8').read()
    open(path, 'w', encoding='utf-8').write(text.replace('"@id/', '"@+id/'))
PY
    fi
done
res=(-S src/main/res)
packages=com.soltavia.csg4
for aar in "$t"/aars/*/; do
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    if [ -s "$aar/R.txt" ]; then
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
    -I "$framework" -J "$t/generated-sources/r" -F "$t/aapt/resources.ap_" --extra-packages "$packages"
cp src/main/AndroidManifest.xml "$t/aapt/AndroidManifest.xml"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$t/aapt/AndroidManifest.xml
android_resource_apk=$PWD/$t/aapt/resources.ap_
android_custom_package=com.prireto.sc3
PROPS
