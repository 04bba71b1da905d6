#!/usr/bin/env python3
"""Rewrites, in place, the aapt2-era forms in an unpacked AAR's res folder that aapt v1 rejects."""
import os
import re
import sys


def patch_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)

    def unformatted(match):
        tag = match.group(0)
        if 'formatted=' in match.group(1) or len(re.findall(r'%\d?\$?s', match.group(2))) < 2:
            return tag
        return '<string' + match.group(1) + ' formatted="false">' + match.group(2) + '</string>'
    return re.sub(r'<string([^>]*)>(.*?)</string>', unformatted, text, flags=re.S)


def main(res):
    for folder in os.listdir(res):
        path = os.path.join(res, folder)
        for name in os.listdir(path):
            if not name.endswith('.xml'):
                continue
            file = os.path.join(path, name)
            with open(file, encoding='utf-8') as f:
                text = f.read()
            if folder.startswith('values'):
                new = patch_values(text)
            else:
                new = text.replace('"@id/', '"@+id/')
            if new != text:
                with open(file, 'w', encoding='utf-8') as f:
                    f.write(new)


if __name__ == '__main__':
    main(sys.argv[1])
