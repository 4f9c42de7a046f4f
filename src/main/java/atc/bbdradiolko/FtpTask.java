/*
 * Uploads a recorded feedback audio file from external storage to an FTP server on a background
 * thread. The timestamped target name is computed once, when the task is constructed.
 * doInBackground renames the fixed-name file to that name, connects, logs in and uploads in binary
 * mode with a listener. The listener callbacks and the exception path rename the file back and
 * report to MainActivity.completeUpload, 1 for success and 2 for failure.
 */
package atc.bbdradiolko;

import android.os.AsyncTask;
import android.os.Environment;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class FtpTask extends AsyncTask<Void,Void, FTPClient>
{

   FTPClient fclient;
    int k;
   /**
    * The pattern has no separator between year and hour, giving strings such as
    * "03-05-202414-07-09".
    */
   SimpleDateFormat dt = new SimpleDateFormat("MM-dd-yyyyHH-mm-ss");
    String date= dt.format(new Date()); //Formatting the Date

    File oldFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CampusFmListenerFeedback.mp3");
    /**
     * With the date above, the name becomes "03-05-202414-07-09CampusFmListenerFeedback.mp3", so
     * each task instance uploads under its own name.
     */
    File newFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+date+"CampusFmListenerFeedback.mp3");




    @Override
    protected FTPClient doInBackground(Void... params) {
         FTPClient fclient = new FTPClient();
        try {
            // The rename result is only logged; if it fails, newFile may not exist and the upload
            // fails into the catch block.
            if (oldFile.renameTo(newFile)) {

                System.out.println(newFile); //Printing the new file name after renaming
                }




             fclient.setAutoNoopTimeout(30000); // Setting Autonoop

             // Host and port come from system properties; Integer.getInteger yields 21 when the
             // port property is unset or not a number.
             fclient.connect(System.getProperty("ftp.host", "203.0.113.10"), Integer.getInteger("ftp.port", 21));// Connect to server
            fclient.login("ftpuser", "PASSWORD");//Login to Server

            fclient.setType(FTPClient.TYPE_BINARY);
            fclient.changeDirectory("//");
           // The upload blocks, and the listener callbacks run on this background thread before it
           // returns.
           fclient.upload(newFile, new MyTransferListener());//Uploading on the server
            fclient.setPassive(true);
            fclient.noop();
            fclient.disconnect(true);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            try
            {



                File to = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CampusFmListenerFeedback.mp3");
                // Restores the fixed name so a later task can find the recording again.
                newFile.renameTo(to); //Renaming the file in case of a failure


                MainActivity.completeUpload(2); //Reports the failed upload to MainActivity
                fclient.disconnect(true);//In case of any failure disconnect from the server
            }
            catch(Exception e2)
            {
                e2.printStackTrace();
            }




        }

        return fclient;
    }


    class MyTransferListener implements FTPDataTransferListener {

        @Override
        public void started() {
            System.out.println(" Upload Started ...");
        }

        @Override
        public void transferred(int length) {
            System.out.println(" transferred ..." + length);
        }

        @Override
        public void completed() {
            System.out.println(" completed ...");
            File to = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CampusFmListenerFeedback.mp3");
            // Renaming back after success keeps the fixed name valid for the next recording and
            // upload.
            newFile.renameTo(to);
            MainActivity.completeUpload(1);
        }

        @Override
        public void aborted() {
            System.out.println(" aborted ...");

            File to = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CampusFmListenerFeedback.mp3");
            newFile.renameTo(to);
            MainActivity.completeUpload(2);
        }

        @Override
        public void failed() {
            System.out.println(" failed ...");


            File to = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CampusFmListenerFeedback.mp3");
            newFile.renameTo(to);
            MainActivity.completeUpload(2);
        }

    }


}
