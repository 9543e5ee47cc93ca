#!/bin/bash
# Stand-in for the rack that 003_customerBackup works on, for the rack ID 127.0: two MCS cards,
# 127.0.1.0 (active) and 127.0.2.0 (inactive), and two routers, 127.0.5.0 (master) and 127.0.6.0
# (slave). Each card is a real OpenSSH server (Debian's openssh-server) on port 22 that takes root
# with the password "rack" and the old key exchange and host key that ganymed-ssh2 speaks.
# The cards live in a network namespace of their own, "rack", each in its own PID and mount
# namespaces and chrooted to its own tree under /var/lib/welvevia-rack, so that
# nothing the tool runs there (unzip into /, rm -rf, pkill, reboot) touches this machine. In this
# machine's network namespace a socat relay on each card's address passes the connections in.
# Each run stops what the last run started and lays a fresh rack. Run as root; needs iproute2,
# util-linux, openssh-server, socat, tree, zip, unzip and procps.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
rack=/var/lib/welvevia-rack
state=$rack/state
rackid=127.0
cards="mcs1:1 mcs2:2 rt1:5 rt2:6"

for cmd in sshd socat tree zip unzip pgrep ip unshare openssl; do
	command -v "$cmd" > /dev/null || { echo "setup.sh: $cmd is missing" >&2; exit 1; }
done

# Stop the cards and relays of an earlier run, by the process ids it wrote.
mkdir -p "$state"
chmod 755 "$rack" "$state"
for f in "$state"/*.pid; do
	[ -e "$f" ] || continue
	pid=$(cat "$f")
	if grep -qa -e host-init.sh -e TCP-LISTEN "/proc/$pid/cmdline" 2> /dev/null; then
		kill -KILL "$pid"
		while kill -0 "$pid" 2> /dev/null; do sleep 0.1; done
	fi
	rm -f "$f"
done

[ -e /run/netns/rack ] || ip netns add rack
ip -n rack link set lo up
[ -f "$state/ssh_host_rsa_key" ] || ssh-keygen -q -t rsa -b 2048 -N '' -f "$state/ssh_host_rsa_key"
# The cards' sshd sees its own /etc (users root and sshd, root's stand-in password), so that this
# machine's accounts are neither used nor touched.
rm -rf "$state/etc"
mkdir -p "$state/etc/ssh"
grep -E '^(root|sshd|nobody):' /etc/passwd > "$state/etc/passwd"
grep -E '^(root|nogroup):' /etc/group > "$state/etc/group"
echo "root:$(openssl passwd -6 rack):19000:0:99999:7:::" > "$state/etc/shadow"
chmod 600 "$state/etc/shadow"
cp -a /etc/ssh/moduli "$state/etc/ssh/"
cp -a /etc/nsswitch.conf /etc/ld.so.cache "$state/etc/"

for card in $cards; do
	name=${card%:*} addr=$rackid.${card#*:}.0 root=$rack/${card%:*}
	rm -rf "$root"
	mkdir -p "$root"/{usr,proc,dev,etc,root,tmp,var/log,home}
	chmod 1777 "$root/tmp"
	for d in bin sbin lib lib32 lib64 libx32; do
		if [ -L "/$d" ]; then ln -s "$(readlink "/$d")" "$root/$d"; fi
	done
	mknod -m 666 "$root/dev/null" c 1 3
	mknod -m 666 "$root/dev/zero" c 1 5
	mknod -m 666 "$root/dev/urandom" c 1 9
	grep -E '^(root|nobody):' /etc/passwd > "$root/etc/passwd"
	grep -E '^(root|nogroup):' /etc/group > "$root/etc/group"
	cp -a /etc/alternatives "$root/etc/"
	case $name in
	mcs*)
		cp -a "$here/mcs/." "$root/"
		mkdir -p "$root/home/MasterControl/Options/Empty" "$root/home/MasterControl/guardian"
		# Pack type source: Audio.Config holds only the pack number, 0 = Apollo.
		echo 0 > "$root/home/MasterControl/guardian/Audio.Config"
		printf '# Stand-in for the MCS redundancy status.\nactive=%s\n' \
			"$([ "$name" = mcs1 ] && echo yes || echo no)" > "$root/root/RootStatus" ;;
	rt*)
		cp -a "$here/router/." "$root/"
		mkdir -p "$root/home/montana/Router/Geode/H2Router"
		if [ "$name" = rt1 ]; then touch "$root/home/montana/Router/Geode/H2Router/MasterRouter1"; fi ;;
	esac
	cat > "$state/$name.sshd_config" <<-EOF
		ListenAddress $addr:22
		HostKey $state/ssh_host_rsa_key
		HostKeyAlgorithms +ssh-rsa
		KexAlgorithms +diffie-hellman-group14-sha1,diffie-hellman-group-exchange-sha1
		PermitRootLogin yes
		PasswordAuthentication yes
		KbdInteractiveAuthentication no
		UsePAM no
		ChrootDirectory $root
		SetEnv LC_ALL=C.UTF-8
		PidFile none
		UseDNS no
		PrintMotd no
	EOF
	setsid ip netns exec rack unshare --mount --pid --fork --kill-child \
		"$here/host-init.sh" "$name" "$root" "$state" < /dev/null >> "$state/$name.log" 2>&1 &
	echo $! > "$state/$name.pid"
	setsid socat "TCP-LISTEN:22,bind=$addr,reuseaddr,fork" \
		"EXEC:ip netns exec rack socat STDIO TCP\:$addr\:22" < /dev/null >> "$state/relay-$name.log" 2>&1 &
	echo $! > "$state/relay-$name.pid"
done

# Ready when every address answers with an SSH banner.
for card in $cards; do
	addr=$rackid.${card#*:}.0
	for i in $(seq 100); do
		banner=$(timeout 2 bash -c "exec 3<> /dev/tcp/$addr/22 && head -c 4 <&3" 2> /dev/null || true)
		[ "$banner" = SSH- ] && break
		[ "$i" -lt 100 ] || { echo "setup.sh: $addr does not answer, see $state/" >&2; exit 1; }
		sleep 0.1
	done
done
echo "Stand-in rack $rackid is up (trees in $rack)."
