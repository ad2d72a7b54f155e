/*
 * Provides two network helpers. One checks the device's interface names for a VPN tunnel. The
 * other finds the public IP address by fetching several web pages in turn until one yields text
 * that matches Android's IP address pattern. The lookup makes blocking HTTP requests, so it must
 * not run on the main thread.
 */
package com.galletor.koreandrama.util;

import android.content.Context;
import android.util.Patterns;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class NetworkManager {

    /**
     * Detects a VPN by interface name only: the result is true when an interface that is up is
     * named tun0 or ppp0. Any error while listing interfaces is printed and yields false.
     */
    public static boolean isVPNConnected(Context context) {
        boolean vpnInUse = false;
        List<String> networkList = new ArrayList<String>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    networkList.add(networkInterface.getName());
            }

            if (networkList.contains("tun0") || networkList.contains("ppp0")) {
                vpnInUse = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return vpnInUse;
    }

    /**
     * Tries sources in order and moves to the next only when the extracted text is not a valid IP.
     * The last source's text is returned even if it fails the check. If any step throws, such as
     * on a network error, a missing element or null text, the catch block retries with two
     * sources. Exceptions thrown there reach the caller.
     */
    public static String getPublicIP() throws IOException {
        String ip = null;

        try {
            Document doc = Jsoup.connect("https://www.dynu.com/en-US/NetworkTools/LocationByIP").get();

            //get the value from its id
            ip = doc.getElementById("Host").val();

            if (!Patterns.IP_ADDRESS.matcher(ip).matches()) {
                doc = Jsoup.connect("https://www.google.com/search?q=ip&oq=ip").get();

                // Takes the text of the first div inside a w-answer element. When none exists,
                // first() gives null and the call throws, which sends control to the catch block.
                ip = doc.getElementsByTag("w-answer").select("div").first().text();

                if (!Patterns.IP_ADDRESS.matcher(ip).matches()) {
                    doc = Jsoup.connect("https://wtfismyip.com/text").get();
                    ip = doc.body().text().trim();
                    if (!Patterns.IP_ADDRESS.matcher(ip).matches()) {
                        doc = Jsoup.connect("https://www.myip.com/").get();
                        ip = doc.getElementById("ip").text();
                    }
                }
            }

            System.out.println("=========IP : " + ip);
        } catch (Exception e) {
            Document doc = Jsoup.connect("https://wtfismyip.com/text").get();
            ip = doc.body().text().trim();
            if (!Patterns.IP_ADDRESS.matcher(ip).matches()) {
                doc = Jsoup.connect("https://www.google.com/search?q=ip&oq=ip").get();
                ip = doc.getElementsByTag("w-answer").select("div").first().text();
            }
            System.out.println("=========IP : " + ip);
        }
        return ip;
    }
}
