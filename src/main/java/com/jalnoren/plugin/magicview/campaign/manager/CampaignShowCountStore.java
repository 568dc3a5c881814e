/*
 * Stores how many more times each campaign may be shown, as a JSON list of id, update time and
 * count in one file. updateShowCounts merges the server's campaign list into this file. It keeps
 * counts for campaigns that are unchanged, resets them when a campaign's update time changes, and
 * drops records for campaigns no longer listed. consumeShowCount reads the file, decides whether a
 * show is allowed and writes back the lowered count. Both methods read and rewrite the whole file
 * on each call, through loadShowCounts and saveShowCounts.
 */
package com.jalnoren.plugin.magicview.campaign.manager;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.plugin.magicview.campaign.bean.CampaignShowCountInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CampaignShowCountStore {

    /**
     * Appended directly to the base directory path to form the store file's location.
     */
    private static final String storeFileName = "campaign/info";

    private static CampaignShowCountStore instance = new CampaignShowCountStore();

    private CampaignShowCountStore() {
    }

    public static CampaignShowCountStore getInstance() {
        return instance;
    }

    /**
     * 更新展示次数数据
     */
    public void updateShowCounts(List<CampaignBean> campaigns) {
        if (campaigns == null)
            return;
        // Only records copied into tempInfos are saved, so campaigns missing from the new list
        // lose their records.
        List<CampaignShowCountInfoBean> infos = loadShowCounts();
        List<CampaignShowCountInfoBean> tempInfos = new ArrayList<>();
        for (CampaignBean bean : campaigns) {
            boolean isExist = false;
            for (CampaignShowCountInfoBean info : infos) {
                if (bean.getId().equals(info.id)) {
                    isExist = true;
                    // When the update time changes, the count is reset from the campaign's
                    // showNum. For example, a stored count of 2 at time t1 becomes 5 when the
                    // campaign now has time t2 and showNum "5".
                    if (!bean.getUpdateTime().equals(info.updateTime)) {
                        info.updateTime = bean.getUpdateTime();
                        try {
                            info.showNum = Integer.parseInt(bean.getShowNum());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    tempInfos.add(info);
                    break;
                }
            }
            if (!isExist) {
                CampaignShowCountInfoBean info = new CampaignShowCountInfoBean();
                info.id = bean.getId();
                info.updateTime = bean.getUpdateTime();
                try {
                    // A new campaign whose showNum does not parse gets no record.
                    info.showNum = Integer.parseInt(bean.getShowNum());
                    tempInfos.add(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        saveShowCounts(tempInfos);
    }

    /**
     * 消耗展示次数
     */
    public boolean consumeShowCount(CampaignBean campaignBean) {
        if (campaignBean == null)
            return false;
        List<CampaignShowCountInfoBean> infos = loadShowCounts();
        for (CampaignShowCountInfoBean info : infos) {
            if (info.id.equals(campaignBean.getId())) {
                // A count of zero refuses the show, and the file is not rewritten.
                if (info.showNum == 0) {
                    return false;
                }
                // a negative count means unlimited shows
                if (info.showNum < 0) {
                    return true;
                }
                // For example, a count of 3 becomes 2 and is saved below.
                info.showNum--;
                break;
            }
        }
        // A campaign with no stored record is still allowed, and the unchanged list is written
        // back.
        saveShowCounts(infos);
        return true;
    }

    private List<CampaignShowCountInfoBean> loadShowCounts() {
        List<CampaignShowCountInfoBean> infos = new ArrayList<>();
        File file = getStoreFile();
        // A file larger than 1 MiB (1048576 bytes) is deleted and treated as empty.
        if (file.length() > 1024 * 1024) {
            file.delete();
            return infos;
        }
        FileInputStream fis = null;
        try {
            // A missing file throws here; the exception is caught and an empty list is returned.
            fis = new FileInputStream(file);
            StringBuffer buffer = new StringBuffer();
            int hasRead = 0;
            byte[] buf = new byte[1024];
            while ((hasRead = fis.read(buf)) != -1) {
                buffer.append(new String(buf, 0, hasRead));
            }
            String content = buffer.toString();
            Type type = new TypeToken<List<CampaignShowCountInfoBean>>() {
            }.getType();
            infos = new Gson().fromJson(content, type);
            // Gson returns null for empty content, so an empty list is used in its place.
            if (infos == null) {
                infos = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return infos;
    }

    private void saveShowCounts(List<CampaignShowCountInfoBean> infos) {
        if (infos == null)
            return;
        // More than 100 records are not written, so the file keeps its previous content.
        if (infos.size() > 100)
            return;
        String content = new Gson().toJson(infos);
        File file = getStoreFile();
        FileOutputStream fos = null;
        try {
            // The whole file is overwritten with the new JSON list.
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private File getStoreFile() {
        String path = App.writeSDCard ? C.Path.PUBLIC_PATH : App.get().getFilesDir().getPath();
        path += storeFileName;
        File file = new File(path);
        // The file is created only when its parent directory was missing; otherwise it is created
        // by the first write.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

}
