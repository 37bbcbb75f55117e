/*
 * Sends an SSDP search over UDP and collects the devices that answer as a JSON array of ip and
 * port pairs. onPreExecute takes a Wi-Fi multicast lock. doInBackground binds a socket, sends the
 * request repeatedly and parses the Location header of each reply. onPostExecute closes the socket
 * and releases the lock. The search window starts at the first reply, so with no reply at all the
 * loop ends after one round of retries. A device seen several times is stored once, and any
 * exception during a round turns the whole result into null.
 */
package com.lorviren.ui.bridge.ssdp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SsdpSearchTask extends AsyncTask {
    private String tag = SsdpSearchTask.class.getSimpleName();

    /**
     * These defaults are always replaced by the constructor's arguments.
     */
    private String host = "239.255.255.250";
    private int port = 1933;
    private int timeout = 5000;
    /**
     * When null, doInBackground builds a search-all request addressed to host:port.
     */
    private String data;

    WifiManager wifiManager;
    WifiManager.MulticastLock multicastLock;
    DatagramSocket socket;
    Context context;

    public SsdpSearchTask(Context context, int time, String ip, int port, String data){
        this.context = context;
        this.host = ip;
        this.port = port;
        this.timeout = time;
        this.data = data;
    }

    private JSONObject deviceInfo(String ip, String port){
        JSONObject obj = new JSONObject();
        try {
            obj.put("ip",ip);
            obj.put("port",port);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @SuppressLint("WrongThread")
    @Override
    protected JSONArray doInBackground(Object[] objects) {
        Log.d(tag,"params : "+objects.toString());
        JSONArray devices = new JSONArray();
        InetAddress addr = null;
        try{
            addr = InetAddress.getByName(host);
            // The socket listens on the same port number it sends to. Any setup failure returns
            // null, which the handler reports as resultCode 1.
            socket = new DatagramSocket(port);
            socket.setReuseAddress(true);
            // Each receive waits at most one second before throwing, and the retry loop counts
            // that as a miss.
            socket.setSoTimeout(1000);
        }catch(Exception e){
            //예외 발생 시
            return null;
        }

        // time stays 0 until the first reply arrives. The loop then repeats while that reply is at
        // most timeout ms old, so with 5000 and a first reply at t, rounds go on until about
        // t+5000. count holds misses across the whole search, not per round.
        long time = 0;
        int count = 0;

        // 설정된 timeout 시간 안에서 반복 처리
        do{
            try {
                // This local shadows the field and is used only for the HOST line of the default
                // request.
                String host = this.host+":"+this.port;

                // The caller's request is sent as given; without one, a search for all devices.
                String data = this.data != null ? this.data : "M-SEARCH * HTTP/1.1\r\n" +
                        "HOST: "+host+"\r\n" +
                        "MAN: \"ssdp:discover\"\r\n" +
                        "MX: 3\r\n" +
                        "ST: ssdp:all\r\n\r\n";

                DatagramPacket dp = new DatagramPacket(data.getBytes(), data.getBytes().length, addr, port);

                // The buffer is fresh each round and holds 10240 bytes; a longer reply is cut to
                // fit.
                DatagramPacket p = new DatagramPacket(new byte[10240], 10240);

                // Sends the request and waits, resending after each one-second miss. After 10
                // misses in total, later rounds skip this loop, send nothing, and parse the empty
                // buffer, which matches nothing.
                while(count < 10){
                    socket.send(dp);
                    try {

                        socket.receive(p);
                        // 첫 응답 수신 시각부터 timeout 계산
                        if(time == 0){
                            time = System.currentTimeMillis();
                        }
                    } catch (IOException e) {
                        count++;
                        continue;
                    }
                    // A received packet leaves the retry loop at once.
                    break;
                }

                String datagram = new String(p.getData(), 0, p.getLength());
                // Only replies containing a 200 OK status line, in any letter case, are parsed.
                int st = datagram.toUpperCase().indexOf("HTTP/1.1 200 OK");

                if(st>=  0){
                    Log.d(tag,"data : "+datagram+"\n");
                    Log.d(tag,"p.getAddress() : "+p.getAddress()+"\n");
                    Log.d(tag,"p.getAddress().getHostAddress() : "+p.getAddress().getHostAddress()+"\n");

                    String ssdpResult = null;
                    if(datagram.indexOf("Location:http://") >= 0){
                        ssdpResult = datagram.substring(datagram.indexOf("Location:http://")+16);
                    }else if(datagram.indexOf("Location:https://") >= 0){
                        ssdpResult = datagram.substring(datagram.indexOf("Location:https://")+17);
                    }

                    String ip = ssdpResult.substring(0, ssdpResult.indexOf(":"));

                    String port = ssdpResult.substring(ssdpResult.indexOf(":")+1, ssdpResult.indexOf("/"));
                    Log.d(tag,"ip : "+ip+"\n");
                    Log.d(tag,"port : "+port+"\n");

                    //배열에 데이터가 담겨 있을 경우
                    if(devices.length() != 0){
                        boolean result = true;
                        //배열 데이터를 돌면서 배열 안에 ip 와 port 값이 이미 존재하는지 여부를 체크
                        for(int i = 0; i < devices.length(); i++){
                            if(ip.equals(devices.getJSONObject(i).getString("ip")) && port.equals(devices.getJSONObject(i).getString("port"))){
                                //배열에 ip 와 port 값이 이미 존재할 경우
                                result = false;
                                break;
                            }
                        }
                        //배열에 ip 와 port 값이 존재하지 않을 경우
                        if(result){
                            // 새로운 ip 와 port 값을 삽입
                            devices.put(deviceInfo(ip, port));
                        }
                    }
                    //배열에 데이터가 없을 경우
                    else{
                        //배열에 아무 데이터가 없으므로 신규로 삽입
                        devices.put(deviceInfo(ip, port));
                    }
                }
            }catch(Exception e){
                //예외 발생 시 null 처리
                devices = null;
            }
            Log.d(tag,"mJSONArrayData : " + devices);

        }while(time >= System.currentTimeMillis() - timeout);

        return devices;
    }

    @Override
    protected void onPostExecute(Object o) {
        // AsyncTask runs this on the UI thread after doInBackground, whether it returned a list or
        // null, so the socket is closed in both cases.
        super.onPostExecute(o);
        if(socket != null) {
            socket.close();
        }

        if(wifiManager != null) {
            // multicastLock exists exactly when wifiManager was non-null in onPreExecute.
            multicastLock.release();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        context.getApplicationContext();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager != null) {
            // The lock lets the device receive multicast packets over Wi-Fi while the search runs;
            // onPostExecute releases it.
            multicastLock = wifiManager.createMulticastLock("The Lock");
            multicastLock.acquire();
        }
    }
}
