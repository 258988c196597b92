/*
 * Caps concurrent thumbnail downloads at maxThread (20) and queues the rest in first-in, first-out
 * order, keyed by URL. addTask starts a DownloadThumbnail at once while fewer than 20 are running;
 * otherwise it parks the task in waitingKeyList and waitingMap. downloadFinish frees one slot and
 * starts the oldest waiting task, so each started download must be followed by one downloadFinish
 * call or its slot is never released. The instance is a singleton that keeps the first context it
 * receives.
 */
package com.prinerex.pay.fontmaker.controller;

import android.content.Context;

import com.prinerex.pay.fontmaker.utils.DownloadThumbnail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载任务管理类
 */
public class DownloadThumbnailManager {
    Context context;
    private Map<String,DownloadThumbnail> downloadingMap = new ConcurrentHashMap<String,DownloadThumbnail>();
    private List<String> waitingKeyList = new ArrayList<String>();
    private Map<String,DownloadThumbnail> waitingMap = new ConcurrentHashMap<String,DownloadThumbnail>();
    private int maxThread = 20;
    private static DownloadThumbnailManager manager;
    private DownloadThumbnailManager(){}
    /**
     * Only the context from the first call is kept; later arguments are ignored.
     */
    public static DownloadThumbnailManager getInstance(Context context){
        if(manager == null){
            manager = new DownloadThumbnailManager();
            manager.context = context;
        }
        return manager;
    }
    public synchronized void addTask(String urlString, String savePathString){
        // A URL already waiting or running is ignored, even when a different save path is given.
        if(!waitingMap.containsKey(urlString) && !downloadingMap.containsKey(urlString)){
            // Example: with 20 entries running, a 21st URL is appended to the waiting list and not
            // started.
            if(downloadingMap.size() >= maxThread){
                waitingKeyList.add(urlString);
                DownloadThumbnail dThumbnail = new DownloadThumbnail(context, urlString, savePathString);
                waitingMap.put(urlString,dThumbnail);
            }else{
                try{
                    DownloadThumbnail dThumbnail = new DownloadThumbnail(context, urlString, savePathString);
                    downloadingMap.put(urlString,dThumbnail);
                    // Started only after it is recorded as running; any exception here is only
                    // logged.
                    dThumbnail.execute("");
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }
    public synchronized void downloadFinish(String urlString){
        // Frees the finished slot, then promotes at most one waiting task, which keeps the running
        // count where it was.
        downloadingMap.remove(urlString);
        if(waitingKeyList.size() > 0){
        try{
            String keyString = waitingKeyList.get(0);
            DownloadThumbnail dThumbnail = waitingMap.get(keyString);
            // Index 0 is the oldest entry, which gives first-in, first-out order.
            waitingKeyList.remove(0);
            waitingMap.remove(keyString);
            // A key with no stored task is dropped without starting anything.
            if(dThumbnail != null){
                downloadingMap.put(keyString,dThumbnail);
                dThumbnail.execute("");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        }
    }
    /**
     * Empties the bookkeeping only; tasks already started are not told to stop here.
     */
    public synchronized void destroy(){
        waitingKeyList.clear();
        waitingMap.clear();
        downloadingMap.clear();
    }
    /**
     * Returns the live collections themselves, so changes made through them bypass the
     * synchronized methods.
     */
    public Map<String, DownloadThumbnail> getDownloadingMap() {
        return downloadingMap;
    }
    public List<String> getWaitingKeyList() {
        return waitingKeyList;
    }
    public Map<String, DownloadThumbnail> getWaitingMap() {
        return waitingMap;
    }
}
