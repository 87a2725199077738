/*
 * Resolves host names for OkHttp with the system resolver, reordering so every IPv4 address comes
 * before any IPv6 one.
 */
package com.dornelin.networklibrary;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class MyDNS implements Dns {

    // IPv4地址优先
    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        if (host == null) throw new UnknownHostException("hostname == null");
        try {
            List<InetAddress> address = new ArrayList<>();
            InetAddress[] addresses = InetAddress.getAllByName(host);
            for (InetAddress add : addresses) {
                if (add instanceof Inet4Address) {
                    // Inserting at index 0 reverses the IPv4 order among themselves: resolved [A4,
                    // B4, C6] becomes [B4, A4, C6].
                    address.add(0, add);
                } else {
                    address.add(add);
                }
            }
            return address;
        } catch (NullPointerException e) {
            // Rewraps the NullPointerException as an UnknownHostException, keeping it as the
            // cause, so OkHttp treats it as an ordinary lookup failure.
            UnknownHostException unknownHostException =
                    new UnknownHostException("Broken system behaviour for");
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
