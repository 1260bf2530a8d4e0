#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each one that the dependency plugin copied, puts its
# classes in target/classes (Robolectric's own AARs in target/test-classes), and makes R and the
# resource apk with Debian's aapt from the app's resources and theirs.
set -euo pipefail
cd "$(dirname "$0")/../../target"
res=() packages=()
unpack() { # aar, folder of its classes
    dir=aar/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$2"; fi
    done
}
for aar in aars/*.aar; do
    unpack "$aar" classes
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    if unzip -p "$dir/classes.jar" | grep -aF "${package//.//}/R\$" >/dev/null; then packages+=("$package"); fi
done
for aar in test-aars/*.aar; do unpack "$aar" test-classes; done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets -J generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F resources.apk
