#!/bin/bash
# Stand-in for one rack card (MCS or router) booting. setup.sh starts it as PID 1 of the card's own
# PID and mount namespaces inside the rack's network namespace. It makes the card's tree ROOT the
# only filesystem that the card's commands see (this machine's /usr is bound in read only, and the
# reboot stand-in over /usr/local/sbin), starts datamanagerd on an MCS, and runs the card's sshd,
# which chroots every login into ROOT.
# Usage: host-init.sh NAME ROOT STATE_DIR
set -euo pipefail
name=$1 root=$2 state=$3
here=$(cd "$(dirname "$0")" && pwd)

mount --bind "$root" "$root"
mount -t proc proc "$root/proc"
mount --bind /usr "$root/usr"
mount -o remount,bind,ro "$root/usr"
mount --bind "$here/sbin" "$root/usr/local/sbin"
mount -o remount,bind,ro "$root/usr/local/sbin"
# sshd's own view (outside the chroot): its run directory, and its /etc with the stand-in root password.
mount -t tmpfs tmpfs /run
mkdir -m 755 /run/sshd
mount --bind "$state/etc" /etc

if [ -x "$root/home/MasterControl/DataManagerD/datamanagerd" ]; then
	chroot "$root" /home/MasterControl/DataManagerD/datamanagerd < /dev/null > /dev/null 2>&1 &
fi
/usr/sbin/sshd -D -e -f "$state/$name.sshd_config" 2>> "$state/$name.sshd.log" &

# As PID 1 of the card, reap every process that ends, orphans included.
while true; do wait || true; sleep 1; done
