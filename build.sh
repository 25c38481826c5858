#!/bin/sh
# The whole build: Maven + Debian aapt + Robolectric.
#   ./build.sh [mvn args]   the AAR step (mvn -Daars), then mvn (default: test)
#   ./build.sh aars         only the AAR step: .aar/{aar-main,aar-test}.jar and the unpacked AARs
#   ./build.sh prepare      run by the pom at generate-sources: "src" then "res"
#   ./build.sh src          target/src = src/main/java less the paths in build-excluded.txt (a tree of symlinks)
#   ./build.sh res          aapt links src/main/res + the AARs' res -> target/resources.ap_ and the R classes
#   ./build.sh start [args] starts the app under Robolectric (see README)
# Needs: Debian packages aapt, android-framework-res, unzip; Java 17; Maven.
set -eu
cd "$(dirname "$0")"
A=.aar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# every R package that the code imports or uses: one full R each, all from the same table
R_PACKAGES="jp.co.ralmetro.hmi:jp.co.ralmetro.navi:jp.co.ralmetro.navi.platform:jp.co.telririx.oneapp.auth_code_flow:jp.co.telririx.oneapp.car_connection:com.fenlenex.fenlenex:com.fenlenex.fenlenex.sdl:scheduler.service.databinding:jp.co.ralmetro.hmi_for_sdl"

src() {
    rm -rf target/src && mkdir -p target/src
    cp -as "$PWD/src/main/java/." target/src/
    [ -f build-excluded.txt ] && sed -n 's#^src/main/java/##p' build-excluded.txt | (cd target/src && xargs -r rm -f)
    find target/src -type d -empty -delete 2>/dev/null || true
}

res() {
    command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
    [ -f $A/aar-main.jar ] || { echo "$A missing: run ./build.sh aars first" >&2; exit 1; }
    # 1. AAR res/ for aapt1 and the API 29 framework: aapt2-only syntax rewritten, API 30+ folders and android:lStar dropped
    find $A/*/*/res -maxdepth 1 -type d | grep -E -- '-v(3[0-9]|[4-9][0-9])$' | xargs -r rm -rf
    perl - $A/*/*/res <<'PERL'
use strict; use warnings; use File::Find;
for my $res (@ARGV) {
    my (@xml, %macro);
    find(sub { push @xml, $File::Find::name if /\.xml$/ }, $res);
    for my $f (grep { m{/values[^/]*/[^/]+\.xml$} } @xml) {
        open my $in, '<', $f or die; local $/; my $s = <$in>; close $in;
        $macro{$1} = $2 while $s =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}sg;
    }
    for my $f (@xml) {
        open my $in, '<', $f or die; local $/; my $s = <$in>; close $in; my $o = $s;
        $s =~ s{\@macro/([\w.]+)}{$macro{$1} // die "unknown macro $1 in $f\n"}ge;
        if ($f =~ m{/values[^/]*/}) {
            $s =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>[ \t]*\n?}{}sg;
            $s =~ s{<id(\s+name="[^"]+")\s*(/>|>\s*</id>)}{<item type="id"$1/>}g;
            $s =~ s{<dimen\s+name="([^"]+)"\s*>\s*([-\d.]+%p?)\s*</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
            $s =~ s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
            $s =~ s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
            $s =~ s{[ \t]*<attr name="android:lStar"\s*/>[ \t]*\n?}{}g;
        }
        $s =~ s{\s+android:lStar="[^"]*"}{}g;
        $s =~ s{="\@id/}{="\@+id/}g if $f =~ m{/layout[^/]*/};
        if ($s ne $o) { open my $out, '>', $f or die; print $out $s; close $out; }
    }
}
PERL
    # 2. -S order: app first, then AARs in dependency-tree order
    S="-S src/main/res"
    for ga in $(grep -o '[a-zA-Z0-9_.-]*:[a-zA-Z0-9_.-]*:aar:[^:]*' $A/tree.txt | awk -F: '!seen[$1":"$2]++ {print $1"."$2"-"$4}'); do
        for d in $A/*/"$ga"/res; do [ -d "$d" ] && S="$S -S $d"; done
    done
    rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r target/rtxt
    ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
    # 3. link against Debian's framework-res.apk (API 29)
    aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$R_PACKAGES" \
        -M src/main/AndroidManifest.xml $S $ASSETS -I $FRAMEWORK \
        -J target/generated-sources/r --output-text-symbols target/rtxt -F target/resources.ap_
    # 4. R per AAR package: the AAR's own R.txt symbols with the app's final ids (an android:X styleable index
    #    dropped above takes the index of the library's own X)
    perl - target/rtxt/R.txt $A/*/*/R.txt <<'PERL'
use strict; use warnings;
my $app = shift; my (%id, %sym, %missing);
open my $in, '<', $app or die; while (<$in>) { $id{"$2 $3"} = [$1, $4] if /^(int(?:\[\])?) (\w+) (\w+) (.*)$/ } close $in;
for my $rtxt (@ARGV) {
    (my $dir = $rtxt) =~ s{/R\.txt$}{};
    open my $m, '<', "$dir/AndroidManifest.xml" or next; my $man = do { local $/; <$m> }; close $m;
    my ($pkg) = $man =~ /package="([^"]+)"/ or next;
    open my $r, '<', $rtxt or die;
    while (<$r>) {
        next unless /^int(?:\[\])? (\w+) (\w+) /;
        my ($t, $n) = ($1, $2);
        my $v = $id{"$t $n"};
        if (!$v && $t eq 'styleable' && $n =~ /^(\w+?)_android_(\w+)$/) { $v = $id{"$t $1_$2"} }
        $v or do { $missing{"$pkg $t/$n"} = 1; next };
        $sym{$pkg}{$t}{$n} = "    public static $v->[0] $n = $v->[1];\n";
    }
}
for my $pkg (sort keys %sym) {
    (my $p = "target/generated-sources/r/$pkg") =~ s{\.}{/}g;
    next if -e "$p/R.java";
    system('mkdir', '-p', $p) == 0 or die;
    open my $o, '>', "$p/R.java" or die;
    print $o "package $pkg;\n\npublic final class R {\n";
    for my $t (sort keys %{$sym{$pkg}}) {
        print $o "  public static final class $t {\n", (map { $sym{$pkg}{$t}{$_} } sort keys %{$sym{$pkg}{$t}}), "  }\n";
    }
    print $o "}\n"; close $o;
}
PERL
    # 5. the R classes are compiled here, once, into target/classes (kotlinc and javac find them on the class path).
    #    Classes compiled against other ids hold them inlined: when the ids change, they are all compiled anew.
    cmp -s target/rtxt/R.txt target/rtxt/R.txt.last || rm -rf target/classes
    cp target/rtxt/R.txt target/rtxt/R.txt.last
    mkdir -p target/classes
    find target/generated-sources/r -name R.java > target/r-files.txt
    javac -nowarn -encoding UTF-8 -d target/classes @target/r-files.txt
}

case "${1:-}" in
aars) exec mvn -B -q -Daars generate-sources ;;
src) src ;;
res) res ;;
prepare) src; res ;;
start) shift; exec mvn -B -q test -Dtest=launcher.StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@" ;;
*)
    mvn -B -q -Daars generate-sources
    [ $# -eq 0 ] && set -- test
    exec mvn -B "$@"
    ;;
esac
