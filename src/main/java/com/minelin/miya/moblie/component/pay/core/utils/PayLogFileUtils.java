/*
 * Appends timestamped lines to one UTF-8 text file per day, named Pay_ plus the yyyyMMdd date plus
 * .txt, under a directory set by initLogPath, and removes old log files by reading the date back
 * out of their names. writeLog hands each write to a shared thread pool and waits on the Future,
 * so its result reports whether the line reached the file. deleteLog(int) lists the directory into
 * allFileBeanList, filters that into deleteFilePathList by age, then deletes on a new thread. All
 * state is static and shared, and initLogPath must run first: without it writeLog returns false.
 */
package com.minelin.miya.moblie.component.pay.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

public class PayLogFileUtils {

    private static File logFiles;
    private static File logFile;
    private static ScheduledExecutorService sExecutor;

    private static List<FileBean> allFileBeanList;

    private static List<File> deleteFilePathList;

    private static String logSuffix = ".txt";

    private static String logLink = "_";

    static String filePath;
    static String fileName;

    public static void initLogPath(String logPath) {
        filePath = logPath;
        initLogFileName();
    }

    private static void initLogFileName(){
        // The name is recomputed before every write, so a write after midnight goes to the next
        // day's file; the path is filePath plus this name joined with no separator, so filePath
        // must end with one.
        fileName = "Pay_" + DateUtils.format(new Date(), "yyyyMMdd") + ".txt";
    }

    public static boolean writeLog(String input) {
        if (CheckUtils.isBlank(filePath)) return false;
        // The pool is created on the first write and reused after that.
        synchronized (PayLogFileUtils.class) {
            if(sExecutor == null){
                sExecutor = Executors.newScheduledThreadPool(5);
            }
        }
        Future<Boolean> submit = sExecutor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    logFiles = new File(filePath);
                    if (!logFiles.exists()) {
                        logFiles.mkdirs();
                    }
                    initLogFileName();
                    String logPath = filePath + fileName;
                    logFile = new File(logPath);
                    // Opened in append mode, so each call adds one line to the day's file instead
                    // of replacing it.
                    // The writer is closed even when a write or flush fails.
                    try (FileOutputStream fos = new FileOutputStream(logFile, true);
                         OutputStreamWriter writer = new OutputStreamWriter(fos, Charset.forName("utf-8"))) {
                        writer.write(DateUtils.getDateStringByTimeStamp(System.currentTimeMillis()) + " " + input);
                        writer.write("\n");
                        writer.flush();
                    }
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
        try {
            // get blocks until the task finishes, so the caller waits for the disk write even
            // though it runs on a pool thread.
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Reached only when waiting was interrupted or the task threw something other than
        // IOException.
        return false;
    }

    public static void deleteLog(int days) {
        getFiles();
        // The candidate list is kept between calls and cleared here so files picked by an earlier
        // call are not deleted again.
        if (deleteFilePathList == null) {
            deleteFilePathList = new ArrayList<>();
        } else {
            deleteFilePathList.clear();
        }

        if (allFileBeanList != null && allFileBeanList.size() > 0) {
            for (int i = 0; i < allFileBeanList.size(); i++) {
                getDeleteFileList(days, allFileBeanList.get(i));
            }
        }

        if (deleteFilePathList != null && deleteFilePathList.size() > 0) {
            File[] deleteFiles = deleteFilePathList.toArray(new File[deleteFilePathList.size()]);
            deleteLog(deleteFiles);
        }
    }

    /**
     * Deletion runs on a fresh thread, so deleteLog returns before the files are gone.
     */
    static void deleteLog(final File[] files){
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (File file : files) {
                    doDeleteFiles(file);
                }
            }
        }).start();
    }

    /**
     * Only names that end in .txt and contain an underscore are considered; the date is the text
     * after the last underscore and before the first dot.
     */
    private static void getDeleteFileList(int days, FileBean fileBean) {
        // 计算时间长：day 天 = day*24小时 = day*24*60分钟 = day*24*60*60秒 = day*24*60*60*1000毫秒
        long allTime = days * 24L * 60L * 60L * 1000L;

        long currentLongTimes = System.currentTimeMillis();

        if (fileBean.fileName.endsWith(logSuffix) && fileBean.fileName.contains(logLink)) {
            try {
                String fileNameWithOutSuffix = fileBean.fileName.substring(0, fileBean.fileName.indexOf("."));
                String fileNameDate = fileNameWithOutSuffix.substring(fileNameWithOutSuffix.lastIndexOf(logLink) + 1);
                long fileNameLongTimes = DateUtils.stringToLong(fileNameDate, "yyyyMMdd");
                // With days = 7, allTime is 7*24*60*60*1000 = 604,800,000 ms, so a file is chosen
                // once that much time has passed since its name date; days = 0 chooses every file
                // whose date is not in the future.
                if (currentLongTimes - fileNameLongTimes >= allTime) {
                    deleteFilePathList.add(new File(fileBean.filePath));
                }
            } catch (ParseException e) {
                // A name whose date part does not parse as yyyyMMdd is skipped and kept.
                e.printStackTrace();
            }
        }
    }

    private static void getFiles() {
        if (allFileBeanList == null) {
            allFileBeanList = new ArrayList<>();
        } else {
            allFileBeanList.clear();
        }

        // After a write, logFiles still points at that write's directory and is reused; otherwise
        // it is rebuilt from filePath, which must then be set.
        if(logFile == null){
            logFiles = new File(filePath);
            if (!logFiles.exists()) {
                logFiles.mkdirs();
            }
        }

        File[] files = logFiles.listFiles();
        if(files != null){
            for (int i = 0; i < files.length; i++) {
                FileBean fileBean = new FileBean();
                fileBean.fileName = files[i].getName();
                fileBean.filePath = files[i].getAbsolutePath();

                allFileBeanList.add(fileBean);
            }
        }
    }

    /**
     * Children are deleted depth first because File.delete cannot remove a non-empty directory.
     */
    private static void doDeleteFiles(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                doDeleteFiles(f);
            }
            file.delete();//如要保留文件夹，只删除文件，请注释这行
        } else if (file.exists()) {//判断是否存在
            file.delete();
        }
    }

    private static class FileBean {
        String fileName;
        String filePath;
    }
}
