#!/usr/bin/env bash
# Makes every AAR dependency usable by Maven: .mvn/aar-handler resolves type "aar" as <a>-<v>.jar,
# and this script writes that jar beside the .aar in the local repository (classes.jar and
# libs/*.jar merged). It repeats until the whole test class path resolves.
set -euo pipefail
cd "$(dirname "$0")/.."
repo=${MAVEN_REPO:-$HOME/.m2/repository}
work=target/aar-prep
mkdir -p "$work"

# Writes <a>-<v>.jar from <a>-<v>.aar for g:a:v.
make_jar() {
    local g=$1 a=$2 v=$3
    local dir="$repo/${g//.//}/$a/$v" tmp="$work/unpack/$a-$v"
    [ -f "$dir/$a-$v.aar" ] || return 0
    rm -rf "$tmp" && mkdir -p "$tmp/classes"
    unzip -q -o "$dir/$a-$v.aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
    for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$tmp/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    done
    (cd "$tmp/classes" && jar cf "$dir/$a-$v.jar.tmp" .) && mv "$dir/$a-$v.jar.tmp" "$dir/$a-$v.jar"
    rm -rf "$tmp"
}

# Fetches the .aar of each g:a:v given, with the aar handler off.
fetch_aars() {
    local deps=""
    for gav in "$@"; do
        IFS=: read -r g a v <<<"$gav"
        deps+="<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type>"
        deps+="<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done
    mkdir -p "$work/fetch"
    cat > "$work/fetch/pom.xml" <<POM
<project><modelVersion>4.0.0</modelVersion><groupId>fetch</groupId><artifactId>fetch</artifactId><version>1</version>
<dependencies>$deps</dependencies></project>
POM
    mvn -q -B -f "$work/fetch/pom.xml" dependency:resolve -Dmaven.ext.class.path= >"$work/fetch.log" 2>&1 || true
}

for round in $(seq 1 40); do
    if mvn -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$work/cp.txt" >"$work/resolve.log" 2>&1; then
        # Some AAR artifacts also publish a jar without classes, or a plain jar without the AAR's resources
        # (glide): use the AAR instead.
        empty=()
        while read -r jar; do
            [[ $jar == "$repo"/* && $jar == *.jar ]] || continue
            [ "$(unzip -Z1 "$jar" 2>/dev/null | grep -c '\.class$')" != 0 ] &&
                { [ -f "${jar%.jar}.aar" ] || ! grep -q '<packaging>aar</packaging>' "${jar%.jar}.pom" 2>/dev/null; } && continue
            rel=${jar#"$repo"/}; v=$(basename "$(dirname "$rel")"); a=$(basename "$(dirname "$(dirname "$rel")")")
            g=$(dirname "$(dirname "$(dirname "$rel")")"); g=${g//\//.}
            [ -f "$work/checked-$g-$a-$v" ] && continue
            empty+=("$g:$a:$v")
        done < <(tr ':' '\n' <"$work/cp.txt")
        [ ${#empty[@]} -eq 0 ] && { echo "AAR dependencies ready"; exit 0; }
        fetch_aars "${empty[@]}"
        for gav in "${empty[@]}"; do
            IFS=: read -r g a v <<<"$gav"
            make_jar "$g" "$a" "$v"
            touch "$work/checked-$g-$a-$v"
        done
        continue
    fi
    missing=$(grep -E 'could not be resolved|Could not find artifact|was not found in' "$work/resolve.log" | grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:jar:[A-Za-z0-9_.-]+' |
        grep -v '^com.fentator.quwan:' | sort -u | awk -F: '{print $1":"$2":"$4}')
    if [ -z "$missing" ]; then cat "$work/resolve.log"; echo "dependency resolution failed" >&2; exit 1; fi
    echo "round $round: $(echo "$missing" | wc -l) AARs to unpack"
    # shellcheck disable=SC2086
    fetch_aars $missing
    for gav in $missing; do IFS=: read -r g a v <<<"$gav"; make_jar "$g" "$a" "$v"; done
done
echo "AAR preparation did not converge" >&2
exit 1
