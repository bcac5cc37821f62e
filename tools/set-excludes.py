import re, sys
# usage: set-excludes.py LISTFILE  (lines: "path<TAB>reason")
lines = [l.rstrip('\n').split('\t') for l in open(sys.argv[1]) if l.strip()]
body = ''.join(f'                                        <exclude name="{p}"/> <!-- {r} -->\n' for p, r in lines)
pom = open('pom.xml').read()
pom = re.sub(r'(<!-- Files that don\'t compile yet, each with what it still lacks. -->\n)(.*?)(\s*</fileset>)',
             lambda m: m.group(1) + body.rstrip('\n') + m.group(3), pom, count=1, flags=re.S)
open('pom.xml', 'w').write(pom)
