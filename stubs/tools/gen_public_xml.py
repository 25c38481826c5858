#!/usr/bin/env python3
# Writes src/main/res/values/public.xml: pins the fixed numbers of the first-commit R classes
# (scheduler.service.R, oneapp.lib.R, oneapp.locationlink.R) for every name that is defined as a
# resource in the given res folders (default: src/main/res plus every AAR res folder under .aar/).
# aapt1 refuses a public entry whose resource is not defined, so re-run it when names are added.
# Usage: python3 stubs/tools/gen_public_xml.py [res-dir ...]
import glob, os, re, sys

ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
R_FILES = ['src/main/java/scheduler/service/R.java', 'src/main/java/jp/co/telririx/oneapp/lib/R.java',
           'src/main/java/jp/co/telririx/oneapp/locationlink/R.java']
OUT = os.path.join(ROOT, 'src/main/res/values/public.xml')


def pinned():
    names = {}
    for f in R_FILES:
        kind = None
        for line in open(os.path.join(ROOT, f), encoding='utf-8'):
            m = re.search(r'static final class (\w+)', line)
            if m:
                kind = m.group(1)
            m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
            # aapt1 requires attr to be the first type (0x01), so the attr numbers (type 0x04) cannot be
            # pinned; only MaxSizeFrameLayout's styleable uses them.
            if m and kind not in (None, 'styleable', 'attr'):
                names[(kind, m.group(1))] = int(m.group(2), 0)
    return names


DOTTED = {}  # R field name -> resource name (a style "A.b" is the field A_b)


def defined(res_dirs):
    have = set()
    for res in res_dirs:
        for d in glob.glob(os.path.join(res, '*')):
            kind = os.path.basename(d).split('-')[0]
            for f in glob.glob(os.path.join(d, '*')):
                if f.endswith('public.xml'):
                    continue
                name = os.path.basename(f).split('.')[0]
                if kind != 'values':
                    have.add((kind, name))
                if f.endswith('.xml'):
                    text = open(f, encoding='utf-8', errors='replace').read()
                    for n in re.findall(r'@\+id/([\w.]+)', text):
                        have.add(('id', n))
                    if kind == 'values':
                        for tag, n in re.findall(r'<([\w-]+)\s[^>]*?name="([\w.]+)"', text):
                            if tag == 'item':
                                m = re.search(r'<item\s[^>]*?name="%s"[^>]*type="(\w+)"|<item\s[^>]*type="(\w+)"[^>]*name="%s"' % (n, n), text)
                                if m:
                                    have.add((m.group(1) or m.group(2), n))
                                continue
                            tag = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None}.get(tag, tag)
                            if tag == 'attr':
                                have.add(('attr', n))
                            elif tag:
                                have.add((tag, n.replace('.', '_')))
                                DOTTED[(tag, n.replace('.', '_'))] = n
    return have


def main():
    dirs = sys.argv[1:] or [os.path.join(ROOT, 'src/main/res')] + sorted(glob.glob(os.path.join(ROOT, '.aar/*/*/res')))
    have = defined(dirs)
    rows = sorted((v, k, n) for (k, n), v in pinned().items() if (k, n) in have)
    os.makedirs(os.path.dirname(OUT), exist_ok=True)
    with open(OUT, 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- made by stubs/tools/gen_public_xml.py: the fixed numbers of the'
                  ' first-commit R classes -->\n<resources>\n')
        for v, k, n in rows:
            out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (k, DOTTED.get((k, n), n), v))
        out.write('</resources>\n')
    print('%d of %d names pinned' % (len(rows), len(pinned())))


main()
