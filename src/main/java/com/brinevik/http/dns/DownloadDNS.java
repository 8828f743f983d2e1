/*
 * Resolves a hostname for OkHttp through the system resolver and returns all of its addresses,
 * reordered so that every IPv4 address comes before any other kind.
 */
package com.brinevik.http.dns;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class DownloadDNS implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostName == null");
        } else {
            try {
                List<InetAddress> v4Addresses = new ArrayList<InetAddress>();
                InetAddress[] allAddresses = InetAddress.getAllByName(hostname);
                for (InetAddress address : allAddresses) {
                    if (address instanceof Inet4Address) {
                        // Inserting at index 0 moves each IPv4 address ahead of the others but
                        // reverses IPv4 order among themselves: resolver order [A4, B6, C4]
                        // becomes [C4, A4, B6].
                        v4Addresses.add(0, address);
                    } else {
                        v4Addresses.add(address);
                    }
                }
                return v4Addresses;
            } catch (Exception e) {
                throw new UnknownHostException("UnknownHostException");
            }
        }
    }
}
