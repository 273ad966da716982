/*
 * Runs HTTP downloads and uploads through httpClient, each on its own new background thread. It
 * reports the outcome to the script side by calling the named JavaScript function through
 * Util.RunJsFunction. Callbacks therefore arrive off the caller's thread, and in no fixed order
 * across calls.
 */
package org.cocos2dx.javascript.manager;

import org.cocos2dx.javascript.util.Util;
import org.cocos2dx.javascript.util.httpClient;

public class FileManager{
    private static FileManager instance;
    /**
     * Lazily creates the shared instance on first use; it holds no other state.
     */
    public static FileManager getInstance (){
        if (instance == null){
            instance = new FileManager();
        }
        return  instance;
    }

    public void downloadFile(final String url, final String path, final String fileName, final String callback, final String extraStr) {
        new Thread(){
            public void run(){
                httpClient hc=new httpClient(url, path,fileName);

                //调用这个方法直接下载到文件中
                hc.downLoadFile();
                String fileContent = "";
                // When hc.ok is 1, the callback gets a brace-wrapped string with the saved path
                // and extraStr inserted as-is; otherwise it gets hc.filePath alone.
                if (hc.ok == 1) {
                    fileContent="{"

                            + "'downFile':" + "'" + hc.filePath + "'"
                            + "," + "'extraStr':" + extraStr
                            + "}";
                    Util.RunJsFunction(callback, fileContent);
                }
                else{
                    Util.RunJsFunction(callback, hc.filePath);
                }
            }
        }.start();
   }
   public void uploadFile(final String url, final String filePath, final String callback){
        new Thread(){
            public void run(){
                httpClient hc=new httpClient(url, filePath);
                //调用这个方法上传文件
                hc.uploadFile();
                // Only hc.ok equal to 1 triggers the callback; any other result calls nothing
                // back.
                if(hc.ok==1){
                    Util.RunJsFunction(callback, hc.filePath);
                }
            }
        }.start();
   }
}
