/*
 * Installs font files by overwriting system font files through a root shell, or through other
 * routes named for particular devices: building a zipped theme archive, copying into a folder with
 * plain commands, or launching a font package's installer. installFontsByNormal and
 * installFontsByNormalForeign copy each source to a temporary zh.ttf or en.ttf beside it, then
 * send cp (falling back to cat) and chmod through executeCmd, and map the exit statuses to the
 * RTN_ codes. installFontsBySamsungS4 uses executeNewCmd without su, and installMIUIFont builds
 * its archive in a temp folder that it always deletes. The static packName and the "pack"
 * preference key "name" are shared state written by isApkInstalled and by the install dialog.
 */
package com.prinerex.pay.fontmaker.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.prinerex.pay.fontmaker.R;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.FileUtils;
import com.prinerex.pay.fontmaker.utils.MemoryStatus;
import com.prinerex.pay.fontmaker.utils.MtzDrawer;
import com.prinerex.pay.fontmaker.utils.StatUtils;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * 字体安装管理器
 */
public class FontInstallManager {
    
    /**
     * Package name read from the archive by the latest isApkInstalled call; that call resets it to
     * null first, and it stays null when the archive cannot be parsed.
     */
    public static String packName;
    
    // 安装成功
    public static final int RTN_INSTALL_SUCC = 2;

    // 无法获取必要信息
    public static final int RTN_CANNOT_GET_INFO = 6;

    // 只有中文字体安装成功
    public static final int RTN_INSTALL_ZH_ONLY = 4;

    // 只有英文字体安装成功
    public static final int RTN_INSTALL_EN_ONLY = 5;

    // 安装失败
    public static final int RTN_INSTALL_FAIL = 3;

    //miui安装成功
    public static final int RTN_MIUI_INSTALL_SUCC = 7;

    //miui安装失败
    public static final int RTN_MIUI_INSTALL_FAIL = 8;

    //三星字体安装成功。
    public static final int RTN_SAMSUNG_INSTALL_SUCC = 14;

    //三星字体安装失败。
    public static final int RTN_SAMSUNG_INSTALL_FAIL = 15;

    /**
     * 普通机型安装字体
     * 
     * @param zhURL
     *            中文字体
     * @param enURL
     *            英文字体
     */
    public static int installFontsByNormal(final String zhURL, final String enURL,
            boolean api14, boolean isSAMS90x_41) {
        // Stays RTN_CANNOT_GET_INFO when isMemoryEnough refuses or when any step throws, so
        // callers get it both for missing input and for errors.
        int retValue = RTN_CANNOT_GET_INFO;

        String tmpChinaFont = null;
        String tmpEngFont = null;
        try {
            if (zhURL != null && new File(zhURL).exists()) {
                // The source is first copied next to itself as zh.ttf, e.g. /sdcard/fonts/a.ttf
                // becomes /sdcard/fonts/zh.ttf (a source already named so is used as it is); a path
                // without '/' makes substring throw, and the catch leaves RTN_CANNOT_GET_INFO.
                tmpChinaFont = zhURL.substring(0, zhURL.lastIndexOf("/")) + "/zh.ttf";
                // Comparing paths keeps a source already named zh.ttf from being copied onto
                // itself and, in the finally block, from being deleted.
                if (!tmpChinaFont.equals(zhURL))
                    copyFile(zhURL,tmpChinaFont);
            }
            if (enURL != null && new File(enURL).exists()) {
                tmpEngFont = enURL.substring(0, enURL.lastIndexOf("/")) + "/en.ttf";
                if (!tmpEngFont.equals(enURL))
                    copyFile(enURL,tmpEngFont);
            }
            
            // Refuses when neither temp path was set, or when free internal storage is under twice
            // the combined font size; in that case no command runs.
            if (isMemoryEnough(tmpChinaFont,tmpEngFont)) {
                int zhValue = -1;
                int enValue = -1;
                if (tmpChinaFont != null) {
                    if (new File(tmpChinaFont).exists()) {
                        // Each font goes through its own su process, so the remount line from
                        // executeCmd is sent again before every copy.
                        String cmd = "cp -f " + shellQuote(tmpChinaFont) + " /system/fonts/DroidSansFallback.ttf\n";
                        zhValue = executeCmd(cmd);
                        if(zhValue != 0){
                        	 // If cp exits non-zero, the same bytes are written with a shell
                        	 // redirect instead, and only that second status counts.
                        	 cmd = "cat " + shellQuote(tmpChinaFont) + " > /system/fonts/DroidSansFallback.ttf\n";
                        	 zhValue = executeCmd(cmd);
                        }
                        // chmod runs whatever the copy result was, and its status is ignored, so
                        // it neither fails nor confirms the install.
                        cmd = "chmod 644 " + "/system/fonts/DroidSansFallback.ttf \n";
                        executeCmd(cmd);
                    }
                }
                if (tmpEngFont != null) {
                    if (new File(tmpEngFont).exists()) {
                        String tmpDest = null;
                        // api14 chooses the target name: Roboto-Regular.ttf when true,
                        // DroidSans.ttf otherwise; the Chinese font always replaces
                        // DroidSansFallback.ttf.
                        if (api14) {
                            tmpDest = "/system/fonts/Roboto-Regular.ttf";
                        } else {
                            tmpDest = "/system/fonts/DroidSans.ttf";
                        }
                        
                        String cmd = "cp -f " + shellQuote(tmpEngFont) + " " + tmpDest + "\n";
                        enValue = executeCmd(cmd);
                        if(enValue != 0){
							 cmd = "cat " + shellQuote(tmpEngFont) + " > " + tmpDest + "\n";
							 enValue = executeCmd(cmd);
                        }
                        cmd = "chmod 644 " + tmpDest + " \n";
                        executeCmd(cmd);
                    }
                }
                
                // Both values start at -1, so a font that was not supplied counts as failed;
                // passing only a Chinese font returns RTN_INSTALL_ZH_ONLY when its copy
                // succeeded.
                if (zhValue == 0 && enValue == 0) {
                    // 中文和英文都安装成功
                    retValue = RTN_INSTALL_SUCC;
                } else {
                    // Example: zhValue 0 and enValue 1 (English cp and cat both failed) gives
                    // RTN_INSTALL_ZH_ONLY; both non-zero gives RTN_INSTALL_FAIL.
                    if (zhValue == 0) {
                        retValue = RTN_INSTALL_ZH_ONLY;
                    } else if (enValue == 0) {
                        retValue = RTN_INSTALL_EN_ONLY;
                    } else {
                        retValue = RTN_INSTALL_FAIL;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The temp copies go whatever the result; a source that had the temp name stays.
            if (tmpChinaFont != null && !tmpChinaFont.equals(zhURL)) {
                File tmpFile = new File(tmpChinaFont);
                if (tmpFile.exists())
                    tmpFile.delete();
            }
            if (tmpEngFont != null && !tmpEngFont.equals(enURL)) {
                File tmpFile = new File(tmpEngFont);
                if (tmpFile.exists())
                    tmpFile.delete();
            }
        }

        return retValue;
    }
    /**
     * 普通机型只安装英文字体
     * 
     * @param enURL
     *            英文字体
     */
    public static int installFontsByNormalForeign(final String enURL,boolean api14, boolean isSAMS90x_41) {
        // The English-only path does no isMemoryEnough check: once the source exists it goes
        // straight to the root copy.
        int retValue = RTN_CANNOT_GET_INFO;

        String tmpEngFont = null;
        try {
            if (enURL != null && new File(enURL).exists()) {
                tmpEngFont = enURL.substring(0, enURL.lastIndexOf("/")) + "/en.ttf";
                if (!tmpEngFont.equals(enURL))
                    copyFile(enURL,tmpEngFont);
            }
                // Stays -1 when enURL is null or missing, so that case returns RTN_INSTALL_FAIL
                // rather than RTN_CANNOT_GET_INFO.
                int enValue = -1;
                if (tmpEngFont != null) {
                    if (new File(tmpEngFont).exists()) {
                        String tmpDest = null;
                        if (api14) {
                            tmpDest = "/system/fonts/Roboto-Regular.ttf";
                        } else {
                            tmpDest = "/system/fonts/DroidSans.ttf";
                        }
                        
                        String cmd = "cp -f " + shellQuote(tmpEngFont) + " " + tmpDest + "\n";
                        enValue = executeCmd(cmd);
                        if(enValue != 0){
							 cmd = "cat " + shellQuote(tmpEngFont) + " > " + tmpDest + "\n";
							 enValue = executeCmd(cmd);
                         }
                        cmd = "chmod 644 " + tmpDest + " \n";
                        executeCmd(cmd);
                    }
                }

                // The temp copy is removed before the result is chosen; it only needed to exist
                // while the root commands read it.
                if (tmpEngFont != null && !tmpEngFont.equals(enURL)) {
                    File tmpFile = new File(tmpEngFont);
                    if (tmpFile.exists())
                        tmpFile.delete();
                }
                
                // A successful English copy returns RTN_INSTALL_EN_ONLY, the same code
                // installFontsByNormal uses when only English succeeded.
                if (enValue == 0) {
                    retValue = RTN_INSTALL_EN_ONLY;
                } else {
                        retValue = RTN_INSTALL_FAIL;
                }

            
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including substring on a path without '/', gives RTN_CANNOT_GET_INFO
            // even if a copy already ran.
            retValue = RTN_CANNOT_GET_INFO;
        }

        return retValue;
    }



    /**
     * 三星机型安装字体
     * 
     * @param apkPathString
     *            安装包在本地的路径
     */
    public static void installFontBySamsung(final Context ct, final String apkPathString,String fontName) {
    	// The statistics call happens before the installed check, so it is recorded whether or not
    	// the dialog appears.
    	StatUtils.installFontSamsung(ct, fontName);
        // 检测有没有安装成功，如果有就直接跳转三星选择字体，没有就提示安装，如果安装过就直接跳转
        if (isApkInstalled(ct, apkPathString)) {
            ActivityJumpController.jumpToSamsungSetting(ct);
            Toast.makeText(ct,R.string.samsung_install_jump, Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(ct);
            alert.setTitle(R.string.title);
            alert.setMessage(R.string.string_install_mes_samsung);
            alert.setNeutralButton(R.string.string_install, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try{
	                	// The package name is written again just before install; a failure here is
	                	// only logged and the installer is still launched.
	                	PackageInfo packageInfo = ct.getPackageManager().getPackageArchiveInfo(apkPathString, PackageManager.GET_ACTIVITIES);
	                	SharedPreferences sp = ct.getSharedPreferences("pack", Context.MODE_PRIVATE);
	                	sp.edit().putString("name", packageInfo.packageName).commit();
                    } catch (Exception e){
                    	e.printStackTrace();
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + apkPathString), "application/vnd.android.package-archive");
                    ct.startActivity(intent);
                }
            }).setNegativeButton(R.string.cancle, null);
            alert.show();
        }
    }

    /**
     * 三星机型通过简单的覆盖路径安装字体
     * 
     * @param zhURL
     *            中文字体
     */
    public static int installFontsBySamsungS4(final Context context, final String zhURL) {
        // Both values start at -1, so a null or missing zhURL falls through to
        // RTN_SAMSUNG_INSTALL_FAIL without running any command.
        int retValue;
            int regularValue = -1;
            int boldValue = -1;
            if (zhURL != null && new File(zhURL).exists()) {
            	String fontFolder = com.cool.font.pack.DataCenter.getFileString();
                // The same source font is copied twice, as the regular and the bold file, and both
                // copies must succeed.
                String[] regularCmd = {"cp", "-f", zhURL, fontFolder + "/DroidSans.ttf"};
                String[] boldCmd = {"cp", "-f", zhURL, fontFolder + "/DroidSans-Bold.ttf"};
                regularValue = executeNewCmd(regularCmd);
                boldValue = executeNewCmd(boldCmd);
                // The cat retry runs only when the first copy failed, but it overwrites both
                // results. Its redirection needs a shell, which gets the paths as arguments.
                if(regularValue != 0){
	               	 // The extra "sh" fills $0, so zhURL and the target become $1 and $2, and
	               	 // quoting them inside the script keeps spaces intact.
	               	 regularCmd = new String[] {"sh", "-c", "cat \"$1\" > \"$2\"", "sh", zhURL, fontFolder + "/DroidSans.ttf"};
	               	 boldCmd = new String[] {"sh", "-c", "cat \"$1\" > \"$2\"", "sh", zhURL, fontFolder + "/DroidSans-Bold.ttf"};
	               	 regularValue = executeNewCmd(regularCmd);
	               	 boldValue = executeNewCmd(boldCmd);
                }
            }
            if (regularValue == 0 && boldValue == 0) {
                // 两个字体文件都安装成功
                retValue =  RTN_SAMSUNG_INSTALL_SUCC;
            } else {
                retValue =  RTN_SAMSUNG_INSTALL_FAIL ;
            }
        return retValue;
    }
    /**
     * 小米机型的安装字体
     * @param zhURL 中文字体本地路径
     * @param enURL 英文字体本地路径
     */
    public static int installMIUIFont(Context ct, String fontName, String zhURL, String enURL){
        StatUtils.installFontMIUI(ct, fontName);
        //判断主题字体中是否已经存在，不存在就制作，存在就不在制作。
        File destFile = new File(Constant.FOLDER_MIUI_SYSTEM_FONT + fontName + ".mtz");
        String zipFile = Constant.FOLDER_FONT + "/miui.zip";
        if(!destFile.exists()){
        	File mFolder = null;
          //1.加载字体文件夹,设置描述文件
            try{
            	mFolder = new File(Constant.FOLDER_MIUI_TEMP);
                if(!mFolder.exists()){
                    mFolder.mkdirs();
                }
                File fontFolder = new File(Constant.FOLDER_MIUI_TEMP + "/fonts");
                if(!fontFolder.exists()){
                    fontFolder.mkdirs();
                }
                File previewFolder = new File(Constant.FOLDER_MIUI_TEMP + "/preview");
                if(!previewFolder.exists()){
                    previewFolder.mkdirs();
                }
                // A null zhURL or enURL makes the File constructor throw NullPointerException,
                // which the catch turns into RTN_MIUI_INSTALL_FAIL.
                File chinaFile = new File(zhURL);
                File enFile = new File(enURL);
                // Either file existing is enough; copyFile skips whichever source is missing, and
                // the preview is drawn with the file that exists.
                if(chinaFile.exists() || enFile.exists()){
                    // The Chinese source fills both DroidSansFallback.ttf and DroidSans.ttf, and
                    // the English source fills Arial.ttf.
                    copyFile(zhURL, fontFolder.getAbsolutePath() + "/DroidSansFallback.ttf");
                    copyFile(zhURL, fontFolder.getAbsolutePath() + "/DroidSans.ttf");
                    copyFile(enURL, fontFolder.getAbsolutePath() + "/Arial.ttf");
                } else {
                	// This early return still runs the finally block, so the temp folder and zip
                	// are removed.
                	return RTN_INSTALL_FAIL;
                }
                //2.生产预览图片
                //2.1 创建预览字体
                Typeface bigTypeFace = Typeface.createFromFile(chinaFile.exists() ? zhURL : enURL);
                //2.2 生成预览图
                File previewFile = new File(previewFolder.getAbsolutePath() + "/preview_fonts_0.jpg");
                if(!previewFile.exists()){
                    previewFile.createNewFile();
                }
                MtzDrawer.drawFont(ct, bigTypeFace, bigTypeFace, previewFile);
                previewFile = new File(previewFolder.getAbsolutePath() + "/preview_fonts_small_0.jpg");
                if(!previewFile.exists()){
                    previewFile.createNewFile();
                }
                MtzDrawer.drawSmallFont(ct, bigTypeFace, fontName, previewFile);
                // description.xml sits at the root of the temp folder, beside fonts and preview,
                // so it ends up at the top level of the zip.
                BufferedWriter bw = new BufferedWriter(new FileWriter(mFolder.getAbsolutePath() + "/description.xml"));
                String desc = "<?xml  version=\"1.0\"  encoding=\"UTF-8\"?> \n" +
                        "<MIUI-Theme> \n" +
                        "    <title>###</title> \n" +
                        "    <author>字体管家</author> \n" +
                        "    <version>1.0</version> \n" +
                        "</MIUI-Theme>";
                // fontName is put in literally, with XML's special characters escaped.
                desc = desc.replace("###" , TextUtils.htmlEncode(fontName));
                bw.write(desc);
                bw.close();
                // The whole temp folder is zipped to miui.zip under FOLDER_FONT, then copied into
                // the theme font folder under the .mtz name; the zip itself is deleted in finally.
                FileUtils.zipFolder(Constant.FOLDER_MIUI_TEMP, zipFile);
                File file = new File(Constant.FOLDER_MIUI_SYSTEM_FONT);
                if(!file.exists()){
                    file.mkdirs();
                }
                // copyFile returns nothing and skips silently when the space check fails, so
                // success is reported even if the .mtz was not written.
                copyFile(zipFile, destFile.getAbsolutePath());
            } catch (Exception e){
                e.printStackTrace();
                return RTN_MIUI_INSTALL_FAIL;
            } finally {
                //删除临时文件，下面这步是无论如何都要删除的。
                if (mFolder != null) {
                	FileUtils.deleteFile(mFolder);
                }
                FileUtils.deleteFile(new File(zipFile));
            }
            
            return RTN_MIUI_INSTALL_SUCC;
        } else {
        	return RTN_MIUI_INSTALL_SUCC;
        }
    }
    /**
     * Parses the archive file for its package name, then scans every installed package for an
     * exact match.
     */
    private static boolean isApkInstalled(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		packName = null;
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			// Only a parsable archive sets packName and updates the "pack" preference; otherwise
			// packName stays null, which matches nothing.
			packName = appInfo.packageName;

			SharedPreferences sp = context.getSharedPreferences("pack", Context.MODE_PRIVATE);
			sp.edit().putString("name", packName).commit();
		}
		boolean installed = false;
		List<PackageInfo> packageInfo = pm.getInstalledPackages(0);
		PackageInfo[] pinfo = new PackageInfo[packageInfo.size()];
		packageInfo.toArray(pinfo);
		for (PackageInfo pin : pinfo) {
			// Calling equals on the installed name with a null packName is always false, so an
			// unreadable archive is reported as not installed.
			if (pin.packageName.equals(packName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}
    /**
     * Goes through executeCmd, so the remount line is sent before reboot, and the exit status is
     * dropped.
     */
    public static void rebootPhone(){
     	executeCmd("reboot \n");
    }


    /**
     * 内存是否足够
     * 
     * @param zhURL
     *            中文路径
     * @param enURL
     *            英文路径
     * @return
     */
    private static boolean isMemoryEnough(String zhURL, String enURL) {
        // Returns true when the space check passes; false when both paths are empty or space is
        // short.
        boolean retValue = true;
        if (zhURL == null)
            zhURL = "";
        if (enURL == null)
            enURL = "";
        if (zhURL.length() == 0 && enURL.length() == 0) {
            retValue = false;
        } else {
            // A path that is empty or missing has length 0, so only the fonts that exist count;
            // e.g. a 3 MB and a 1 MB font need at least 8 MB free.
            File enFile = new File(enURL);
            long size = enFile.length();
            File zhFile = new File(zhURL);
            size += zhFile.length();
            
            long leftSize = MemoryStatus.getAvailableInternalMemorySize();
            if (leftSize < size * 2) {
                retValue = false;
            }
        }

        return retValue;
    }

	/**
	 * Opens su, remounts /system read-write, runs cmd, then sends exit with no code; the shell
	 * then exits with the status of its last command, the one passed in, and waitFor returns that.
	 * Any exception gives -1.
	 */
	public static int executeCmd(String cmd) {
		DataOutputStream os = null;
		int retValue = -1;
		try {
			Process process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			// 设置分区可读写权限
			os.writeBytes("mount -t yaffs2 -o remount,rw /dev/block/mtdblock3 /system" + "\n");
			os.writeBytes(cmd);
			os.writeBytes("exit\n");
			os.flush();
			retValue = process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return retValue;
	}

	/**
	 * The varargs signature lets callers pass a prepared String[] straight to Runtime.exec as the
	 * argument list.
	 */
	public static int executeNewCmd(String... cmd) {
		DataOutputStream os = null;
		int retValue = -1;
		try {
			// Runs the argument list directly without su and without a shell; returns the exit
			// status, or -1 on exception.
			Process process = Runtime.getRuntime().exec(cmd);
            retValue = process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return retValue;
	}
    
    /**
     * Wraps s in single quotes and turns each embedded quote into '\'' so the shell reads it
     * literally; e.g. it's becomes 'it'\''s'.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Copies only when the source exists and is smaller than total external storage; otherwise it
     * does nothing and gives no signal, so callers check the destination themselves.
     */
    private static void copyFile(String src, String dest){
        File file = new File(src);
        if(file.exists() && MemoryStatus.getTotalExternalMemorySize() > file.length()){
            FileUtils.copyFile(src, dest,true);
        }
    }
}
