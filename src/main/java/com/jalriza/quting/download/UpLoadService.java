/*
 * Holds no logic, only ListUiProgress, whose callbacks identify each file by its list position.
 */
package com.jalriza.quting.download;

/**
 * Upload progress contract: the screen that uploads local audio reports each file's progress,
 * end and failure through ListUiProgress, by the file's position in its list.
 */
public class UpLoadService {

    public interface ListUiProgress {
        void upDataProgress(int position, long progress);

        void upLoadOver(int position, String tipMessage);

        void upLoadError(int position, String tipMessage);
    }
}
