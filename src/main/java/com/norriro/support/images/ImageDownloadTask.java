package com.norriro.support.images;

import android.os.AsyncTask;

import com.norriro.AppController;
import com.norriro.db.access.AppDataAccess;
import com.norriro.helpers.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one questionnaire image into the app's files and records the file path in the
 * database. params = {questionId, optionId or imageId, url, "IMAGE_ANSWER" or "IMAGE_QUESTION"}.
 * Option texts that are not URLs are skipped.
 */
public class ImageDownloadTask implements Runnable {

    private final String[] params;

    public ImageDownloadTask(String[] params) {
        this.params = params;
    }

    public void execute() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this);
    }

    @Override
    public void run() {
        String questionId = params[0], id = params[1], url = params[2], type = params[3];
        if (!"Image".equals(AppUtils.classifyUrl(url))) return;
        File dir = new File(AppController.getAppContext().getFilesDir(), "question_images");
        File file = new File(dir, type + "_" + questionId + "_" + id);
        try {
            dir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if ("IMAGE_ANSWER".equals(type)) {
            // Stored in AnswersList.imageLocalPath, read back as the option's image path.
            AppDataAccess.updateAnswerImagePath(questionId, Integer.parseInt(id), file.getPath());
        } else {
            // Stored as questionLocalImagePath on the question's images.
            AppDataAccess.updateQuestionImagePath(questionId, file.getPath());
        }
    }
}
