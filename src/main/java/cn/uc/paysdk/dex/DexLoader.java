/*
 * Copies an encoded module config and the module jars from the app's assets into a private files
 * folder. It then loads each jar through a chain of DexClassLoaders and maps every command to the
 * dispatcher object that its module's entry class returns. A process-wide singleton holds the
 * shared state: paths set by init and setJarPath, the maps filled by xmlParser, and the
 * loadSuccess flag that lets creator return the cached map on later calls. creator drives the flow
 * through init, reset, setJarPath and then check. check re-extracts everything when the extracted
 * config is missing, empty or of a lower version, and otherwise only re-parses it. Load failures
 * go through reCreate, which wipes the extracted files and retries creator at most once per
 * instance.
 */
package cn.uc.paysdk.dex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.StatFs;
import android.text.TextUtils;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.setting.SdkPreference;
import cn.uc.paysdk.utils.SDKLog;
import cn.uc.paysdk.utils.SDKSecurityUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * DexLoader
 * <ol>
 * <li>SDK动态加载或更新类</li>
 * </ol>
 * </p>
 */
public class DexLoader {

    /**
     * Folder name used both under the files dir and as the asset prefix, so extracted files mirror
     * the asset layout.
     */
    private static final String UCPAYSDK = "UCPaySDK";
    private static final String CLASS_NAME = "DexLoader";

    /**
     * Application context set by init; stays null until init sees a non-null CommonVars.context.
     */
    private Context ctx = null;

    private static DexLoader _loader = null;// 单例

    /**
     * The odex subfolder inside the jars folder, created by init; optimized dex files are written
     * and validated here.
     */
    private String optimizeFolderPath;
    /**
     * The jars folder under the files dir, set by setJarPath; holds the extracted jars and
     * entry.xml, and xmlPath is built from it.
     */
    private String baseUrl;
    
    /**
     * Filled by xmlParser from the config's jarApi elements.
     */
    private HashMap<Commands, String> cmd2JarMap = null;// 命令与模块名的对应

    /**
     * Rebuilt on every uncached creator run and handed to each dispatcher's register; reset sets
     * it to null.
     */
    private HashMap<Commands, IDispatcher> dexClassMap = null;// 命令与入口对象的对应
    /**
     * Only the constructor zeroes this, so once a retry is spent this instance never retries
     * again; destroy followed by getInstance starts a new count.
     */
    private int retryCount = 0;//重试次数
    /**
     * Free space needed in MB, since getDataDirLeftSpace reports MB; xmlParser overwrites it with
     * the config's minspace, so releaseJar uses the config value.
     */
    private int minSpace = 2;
    /**
     * Set true only at the end of a complete creator run; it gates both the cached return and
     * getDispatcher.
     */
    private boolean loadSuccess = false;

    /**
     * Asset-relative prefix for entry.xml and the jars, set by init.
     */
    private String jarAssetPath;

    private static final String jarFoldername = "jars";
    private static final String optimizeFolderName = "odex";
    private static final String ENTRY_XML = "entry.xml";
    private static final int MAX_RETRY_COUNT = 1;//重新加载次数
    
    /**
     * Set true by clearRexData and passed to ODexValidate; nothing in this class sets it back to
     * false.
     */
    private boolean needreBuild = false;//是否需要重新生成odex文件
    /**
     * Always baseUrl plus entry.xml, rebuilt by setXmlPath.
     */
    private String xmlPath;

    /**
     * init may fail here when CommonVars.context is still null; creator calls init again, so a
     * context set later is picked up.
     */
    private DexLoader() {
        retryCount = 0;
        init();
    }

    /**
     * Clears the current instance's maps and flag and drops it; files already extracted stay on
     * disk.
     */
    public static synchronized void destroy() {
        if(null != _loader)
            _loader.reset();
        _loader = null;
    }

    /**
     * Lazily builds the single instance under the class lock, so concurrent first calls share one
     * loader.
     */
    public static synchronized DexLoader getInstance() {
        if (_loader == null)
            _loader = new DexLoader();
        return _loader;
    }

    /**
     * 检查并在需要时释放xml和jar到jars资源区
     */
    private boolean check() throws IOException, XmlPullParserException {//过程出错后，直接进入重新加载的流程
        // xmlPath is rebuilt from the current baseUrl before needResetUI reads the file.
        setXmlPath();//初始化配置文件
        if (needResetUI()) {//判断是否需要重新释放资源
            clearRexData(false);// 清除资源文件
            // The config must be extracted and parsed before releaseJar, because the jar list it
            // copies comes from jar2DispatcherMap filled by xmlParser; a false from either step
            // stops before any jar is copied.
            if (!releaseXml() || !xmlParser())// 释放并解析xml
                return false;
            return releaseJar();//资源文件释放
        }
        // The config is current, so jars already on disk are reused without copying.
        return xmlParser();//直接解析已释放的xml
    }

    /**
     * 重置功能：删除已释放的jar和odex文件
     */
    private void clearRexData(boolean deleteAll) {

        // Clearing the stored marker only changes which log messages setJarPath and needResetUI
        // emit later.
        SDKLog.d("clearRexData","\u8d44\u6e90\u9700\u8981\u91cd\u7f6e");
        SdkPreference.setRexProj("");

        // Paths are recomputed so the folders cleared below match the current files dir, even when
        // called from reCreate.
        setJarPath();
        setXmlPath();

        // Deletes only plain files in the jars folder, entry.xml included, leaving subfolders such
        // as odex in place; a missing folder is created so extraction has a target.
        File jarFolder = new File(baseUrl);
        if (jarFolder != null) {
            if (jarFolder.exists()) {
                File[] jarFiles = jarFolder.listFiles();
                if (jarFiles != null) {
                    for (File jarFile : jarFiles) {
                        if (jarFile.isFile()) {
                            jarFile.delete();
                        }
                    }
                }
            } else {
                jarFolder.mkdirs();
            }
        }

        // Removes old optimized files so the class loaders produce new ones from the freshly
        // copied jars.
        File odexFolder = new File(optimizeFolderPath);
        if (odexFolder != null) {
            if (odexFolder.exists()) {
                File[] odexFiles = odexFolder.listFiles();
                if (odexFiles != null) {
                    for (File odexFile : odexFiles) {
                        if (odexFile.isFile()) {
                            odexFile.delete();
                        }
                    }
                }
            } else {
                odexFolder.mkdirs();
            }
        }
        needreBuild = true;

    }


    /**
     * Strict comparison against free MB; for example, 2.5 MB free passes a need of 2, but exactly
     * 2.0 does not.
     */
    private boolean isAppDataDirLeftSpaceEnough(int freeSizeBytesNeed) {
        return getDataDirLeftSpace() > freeSizeBytesNeed;
    }


    /**
     * Returns true when the extracted config is missing or empty, or when its ve value compares
     * lower than SDK_SHELL_VERSION. A parse or read error is only logged and yields false, so the
     * files are kept, and check's own xmlParser then throws the error to creator, which leads to
     * reCreate.
     */
    private boolean needResetUI() {

        boolean bResult = false;

        File file = new File(xmlPath);
        if(!file.exists() || file.length() == 0) {
            bResult = true;
        }

        if(!bResult) {
            try {
                JarEntryParser parser = new JarEntryParser();
                parser.parser(xmlPath);
                String xmlVer = parser.getVE();

                SDKLog.d("needResetUI", "xml_ver:" + xmlVer + " dexloader_ver:" + CommonVars.SDK_SHELL_VERSION + " ");

                if (VersionUtil.versionCompare(xmlVer, CommonVars.SDK_SHELL_VERSION) < 0) {
                    bResult = true;
                }
            } catch (XmlPullParserException e) {
                Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
                SDKLog.e("needResetUI", "entry.xml\u6587\u4ef6XML\u89e3\u6790\u9519\u8bef!");
            } catch (Throwable th) {
                Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
                SDKLog.e("needResetUI", "entry.xml\u6587\u4ef6XML\u8bfb\u53d6\u9519\u8bef!");
            }
        } else {
            // Only logs: a non-empty stored marker means resources were extracted before, yet the
            // config file is now gone.
            if(!TextUtils.isEmpty(SdkPreference.getRexProj())) {
                SDKLog.e("needResetUI", "\u5df2\u91ca\u653e\u7684\u8d44\u6e90\u6587\u4ef6\u4e2d\u7f3a\u5c11entry.xml\u6587\u4ef6");
            } else {
                SDKLog.d("needResetUI", "\u6ca1\u6709\u8fdb\u884c\u8fc7\u8d44\u6e90\u91ca\u653e");
            }

        }
        return bResult;

    }



    /**
     * 加载失败时清空资源并重新加载，超过最大重试次数后返回null
     */
    private Map<Commands, IDispatcher> reCreate() {
        // reset drops the maps and flag, and clearRexData deletes the extracted jars and odex
        // files. The retried creator therefore finds no config, and check re-extracts everything
        // from assets.
        reset();//重置
        // 强制重新释放jar资源文件
        clearRexData(false);

        // With MAX_RETRY_COUNT at 1, the first failure retries once. If that retry also fails, its
        // own reCreate reaches the else branch, and null propagates back through both creator
        // calls with the files left cleared.
        if(retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            return creator();
        }else {
            SDKLog.e("reCreate", 5025, String.format("\u8fbe\u5230\u6700\u5927\u52a8\u6001\u52a0\u8f7d\u91cd\u8bd5\u6b21\u6570\uff1a%s,\u5f02\u5e38\u505c\u6b62", MAX_RETRY_COUNT));

        }
        return null;
    }

    /**
     * 释放jar工作
     */
    private boolean releaseJar() {
        SDKLog.d("releaseJar","==releaseJar==");

        // minSpace here is the value from the config that check parsed just before.
        if (this.isAppDataDirLeftSpaceEnough(minSpace)) { 
            Set<String> keySet = jar2DispatcherMap.keySet();
            
            // Copies each module's jar from assets to baseUrl under the same name, in config
            // order; the first missing asset or I/O error returns false and leaves already-copied
            // jars in place.
            for (String coreName : keySet) {
                JarEntryParser.DispatcherPath dispatcherPath = jar2DispatcherMap.get(coreName);
                String jarClazz = dispatcherPath.entryjar;
                byte[] temp = new byte[1024];
                int len = 0;
                InputStream assetInputStream = null;
                FileOutputStream fos = null;
                try {
                    
                    assetInputStream = assetManager.open(jarAssetPath + jarClazz);

                    File file = new File(baseUrl + File.separator + jarClazz);
                    // createNewFile returns false for an existing file, which is ignored;
                    // FileOutputStream then truncates it before writing.
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    while ((len = assetInputStream.read(temp)) > 0) {
                        fos.write(temp, 0, len);//释放jar包
                    }

                    assetInputStream.close();
                    fos.close();

                } catch (IOException e) {
                    Logger.markError("init", "init.module_file_no_exist", CommonVars.GAME_ID);
                    SDKLog.e("releaseJar","\u627e\u4e0d\u5230\u5bf9\u5e94\u7684Jar\u5305,\u91ca\u653e\u5931\u8d25");
                    return false;
                } catch (RuntimeException re) {
                    Logger.markError("init", "init.module_release_failed", CommonVars.GAME_ID);
                    re.printStackTrace();
                    return false;
                } finally {
                    StreamUtil.close(assetInputStream, fos);
                }
            }
        } else {
            Logger.markError("init", "init.module_no_space", CommonVars.GAME_ID);
            SDKLog.w("releaseJar", String.format("\u5185\u5b58\u4e0d\u8db3%dm\uff0c\u91ca\u653ejar\u5931\u8d25", minSpace));
            return false;
        }
        return true;
    }

    /**
     * 释放xml配置文件
     */
    private boolean releaseXml() {
        SDKLog.d("releaseXml","==releaseXML==");
        // minSpace is not read from the config yet at this point, so a fixed 1 MB threshold is
        // used.
        if(isAppDataDirLeftSpaceEnough(1)) {
            byte[] temp = new byte[1024];
            int len = 0;
            InputStream assetInput = null;
            FileOutputStream outStream = null;
            try {
                // Copies the still-encoded entry.xml byte for byte; decoding happens later in
                // JarEntryParser.
                assetInput = assetManager.open(jarAssetPath+ENTRY_XML);

                File ret = new File(xmlPath);
                ret.createNewFile();
                outStream = new FileOutputStream(ret);

                while ((len = assetInput.read(temp)) > 0) {
                    outStream.write(temp, 0, len);//释放xml
                }
                assetInput.close();
                outStream.close();
                return true;
            } catch (IOException e) {
                Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
                SDKLog.e("releaseXml","\u8bfb\u53d6entry.xml\u914d\u7f6e\u6587\u4ef6\u5931\u8d25!");
                return false;
            } catch (RuntimeException e) {
                Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
                e.printStackTrace();
                return false;
            } finally {
                StreamUtil.close(assetInput, outStream);
            }

        } else {
            Logger.markError("init", "init.module_no_space", CommonVars.GAME_ID);
            SDKLog.w("releaseXml","\u5185\u5b58\u4e0d\u8db3\uff0c\u91ca\u653exml\u914d\u7f6e\u6587\u4ef6\u5931\u8d25!");
            return false;
        }

    }

    /**
     * Drops loaded dispatchers and the command map and clears loadSuccess; files, paths, parsed
     * config maps and retryCount are left as they are.
     */
    private void reset() {

        this.loadSuccess = false;
        if (jar2Dispatcher != null) {
            jar2Dispatcher.clear();
            jar2Dispatcher = null;
        }
        if (dexClassMap != null) {
            dexClassMap.clear();
            dexClassMap = null;
        }
        SDKLog.d(CLASS_NAME, "\u91cd\u7f6eDexloader(\u91cd\u7f6e\u5185\u90e8\u53d8\u91cf\u800c\u4e0d\u91cd\u65b0release jar\u5305)!");


    }


    /**
     * Set by init from the application context.
     */
    private AssetManager assetManager = null;

    /**
     * Module name to entry class and jar in config order; the order matters because each jar's
     * loader is parented to the previous one.
     */
    private LinkedHashMap<String, JarEntryParser.DispatcherPath> jar2DispatcherMap = null;

    /**
     * Module name to loaded dispatcher, filled by creator.
     */
    private HashMap<String, IDispatcher> jar2Dispatcher = null;
    
    /**
     * Both branches set baseUrl to the jars subfolder of the SDK folder in the files dir; only the
     * log message depends on the stored marker.
     */
    private void setJarPath() {

        if(TextUtils.isEmpty(SdkPreference.getRexProj())) {

            this.baseUrl = ctx.getFilesDir().getAbsolutePath()
                    + File.separator + UCPAYSDK + File.separator + jarFoldername;
            SDKLog.d("setJarPath", "\u4f7f\u7528\u76ee\u5f55jar->" + baseUrl);

        } else {
            this.baseUrl = ctx.getFilesDir().getAbsolutePath()
                    + File.separator + UCPAYSDK + File.separator + jarFoldername;
            SDKLog.d("setJarPath", "\u4f7f\u7528\u8d44\u6e90\u76ee\u5f55jar->" + baseUrl);
        }


    }

    /**
     * Must follow setJarPath; with baseUrl still null, string concatenation would give a path
     * starting with "null".
     */
    private void setXmlPath() {
         this.xmlPath = baseUrl + File.separator + ENTRY_XML;

    }

    /**
     * Replaces cmd2JarMap, jar2DispatcherMap and minSpace with values from a fresh parser,
     * discarding any previous parse.
     */
    private boolean xmlParser() throws IOException, XmlPullParserException{
        JarEntryParser parser = new JarEntryParser();
        parser.parser(xmlPath);//加载xml

        cmd2JarMap = parser.getMapping();
        jar2DispatcherMap = parser.getModuleMap();
        minSpace = parser.getMinRequireSpace();
        return true;
    }

    /**
     * Loads modules in config order, giving each jar's DexClassLoader the previous jar's loader as
     * parent and the app's loader to the first, so later modules can see classes of earlier ones.
     * Each entry class needs a public static no-arg getInstance returning an IDispatcher.
     */
    @SuppressLint("NewApi")
    public Map<Commands, IDispatcher> creator() {
        SDKLog.d("creator","==creator==");

        // After a full success, repeated calls return the same map without touching the disk.
        if (loadSuccess && dexClassMap != null) {
            SDKLog.d("creator","jar\u5305\u5df2\u7ecf\u52a0\u8f7d\u6210\u529f");
            return dexClassMap;
        }

        // init fails only when CommonVars.context is null; then nothing is reset and null is
        // returned without a retry.
        boolean success = init();
        if(!success) {
            SDKLog.w(CLASS_NAME, "DexLoader\u521d\u59cb\u5316\u5931\u8d25");
            return null;
        } else {
            SDKLog.d(CLASS_NAME, "DexLoader\u521d\u59cb\u5316\u6210\u529f");
        }
        // Runs after init so a reload starts with no stale dispatchers; retryCount is untouched,
        // so retries carry over between calls.
        reset();

        dexClassMap = new HashMap<Commands, IDispatcher>();

        setJarPath();//设置jar资源文件目录

        String msg = null;
        // Default code and message, left unchanged by the InvocationTargetException branch.
        int errCode = 5023;
        String errStr = "\u5165\u53e3\u7c7b\u5b9e\u4f8b\u5316\u9519\u8bef,\u914d\u7f6e\u6587\u4ef6\u9519\u8bef?";
        try {

            boolean load = this.check();

            if (load) {
                jar2Dispatcher = new HashMap<String, IDispatcher>();
                ClassLoader last_jar_classloader = null;
                Set<String> jar2DispatcherKeySet = jar2DispatcherMap.keySet();
                for (String dispathcerKey : jar2DispatcherKeySet) {
                    JarEntryParser.DispatcherPath dispathcerPath = jar2DispatcherMap.get(dispathcerKey);
                    String oneEntryClass = dispathcerPath.entryClass;
                    String oneEntryjar = dispathcerPath.entryjar;
                    // The optimized name swaps .jar for .dex, for example core.jar gives core.dex;
                    // String.replace swaps every occurrence in the name.
                    String odexfileName = oneEntryjar.replace(".jar", ".dex");// 注意此处的生成处odex名字的逻辑
                    SDKLog.d("creator","entryClass:" + oneEntryClass + " entryjar:" + oneEntryjar + " coreName:" + dispathcerKey + " ");

                    String jarPath = baseUrl + File.separator + oneEntryjar;
                    // 1:实例化类加载器，以上一个jar的类加载器为父加载器
                    last_jar_classloader = makeClassLoader(jarPath, optimizeFolderPath, null,
                            last_jar_classloader == null ? ctx.getClassLoader()
                                    : last_jar_classloader);
                    // 2:加载类相应的类
                    Class<?> oneJarFileEntryClass = last_jar_classloader
                            .loadClass(oneEntryClass);

                    String odexFilePath = optimizeFolderPath + File.separator
                            + odexfileName;

                        // Validation runs only when the optimized file exists with content; a
                        // failed check abandons this load and goes through reCreate.
                        if(new File(odexFilePath).length() > 0 && !SDKSecurityUtil.ODexValidate(optimizeFolderPath
                                    + File.separator + odexfileName , dispathcerKey,needreBuild)) {
                            Logger.markError("init", "init.module_md5_error", CommonVars.GAME_ID);
                            SDKLog.e("creator","validate odex maybe modify or load occur error!");
                            return reCreate();
                        }

                    // 3: 获取方法getInstance()
                    Method getInstanceMethod = oneJarFileEntryClass.getMethod("getInstance");
                    // 4: 执行getInstance方法
                    IDispatcher oneJarFileEntryClassObj = (IDispatcher) getInstanceMethod.invoke(null);// 实例化jar入口类
                    // 5: 存入模块名与入口对象的映射
                    jar2Dispatcher.put(dispathcerKey, oneJarFileEntryClassObj);


                }
                // Every configured command must name a loaded module, otherwise
                // ClassNotFoundException fails the whole load; a module whose getInstance returned
                // null is skipped without error.
                Set<Commands> keySet = cmd2JarMap.keySet();
                for (Commands key : keySet) {
                    String jarNameValue = cmd2JarMap.get(key);
                    if(!jar2Dispatcher.containsKey(jarNameValue)){
                        throw new ClassNotFoundException();
                    }
                    IDispatcher dispatcher = jar2Dispatcher.get(jarNameValue);
                    if (dispatcher != null) {
                        dexClassMap.put(key, dispatcher);
                    }
                }
                
                // Registration waits until dexClassMap is complete, so every dispatcher receives
                // the full shared map; the order follows HashMap iteration, not config order.
                Set<String> jar2dispatcherSet = jar2Dispatcher.keySet();
                for (String jarKey : jar2dispatcherSet) {
                    IDispatcher dispatcher = jar2Dispatcher.get(jarKey);
                    dispatcher.register(ctx, CommonVars.SDK_SHELL_VERSION, SdkListener.getSdkListener(),dexClassMap);//将dexClassMap传递到动态加载jar包工程中
                }
                this.loadSuccess = true;

                return dexClassMap;

            }
            return null;

        } catch (ClassNotFoundException e) {
            // Each known failure sets a code and message that is logged once after the catch
            // chain, and then leads to reCreate like any other failure.
            Logger.markError("init", "init.module_not_find_entry", CommonVars.GAME_ID);
            errCode = 5021;
            errStr = "\u627e\u4e0d\u5230\u5bf9\u5e94jar\u5305\u5165\u53e3\u7c7b";
        } catch (IllegalAccessException e) {
            Logger.markError("init", "init.module_instance_failure", CommonVars.GAME_ID);
            errCode = 5022;
            errStr = "\u521b\u5efajar\u5165\u53e3\u7c7b\u5b9e\u4f8b\u5931\u8d25";
        } catch (IOException e) {
            Logger.markError("init", "init.module_file_no_exist", CommonVars.GAME_ID);
            errCode = 5022;
            errStr = null;
            msg = e.getMessage();
        } catch (XmlPullParserException e) {
            Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
            errCode = 5022;
            errStr = null;
            msg = e.getMessage();
        } catch (InvocationTargetException ite) {
            // 使用默认的错误码和错误信息
        } catch (NoSuchMethodException nm) {
            Logger.markError("init", "init.module_not_find_entry", CommonVars.GAME_ID);
            errCode = 5024;
            errStr = "\u627e\u4e0d\u5230\u5165\u53e3\u5b9e\u4f8b\u65b9\u6cd5 getInstance()";
        } catch (Throwable t) {
            // Any other throwable, such as a ClassCastException on the IDispatcher cast or an
            // error from register, retries without the summary log.
            t.printStackTrace();
            this.loadSuccess = false;
            return reCreate();
        }
        // Falls back to the exception message when a branch cleared errStr.
        SDKLog.e("creator", errCode, errStr!=null?errStr:msg);
        this.loadSuccess = false;

        return reCreate();
    }

    /**
     * 获取/data/data的可用空间总量(MB)
     */
    public double getDataDirLeftSpace() {
        // Free bytes are the block size times the available blocks; for example, 4096 × 1,000,000
        // = 4,096,000,000 bytes ÷ 1,048,576 ≈ 3906.25 MB. Reads CommonVars.context directly, not
        // ctx.
        String path = CommonVars.context.getFilesDir().getPath();
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long blockCounts = statFs.getAvailableBlocks();
        long size = blockSize * blockCounts;
        return (size) / (1024 * 1024d);
    }

    /**
     * Sets ctx, assetManager, optimizeFolderPath and jarAssetPath and makes sure the odex folder
     * exists; creator calls it on every uncached load.
     */
    public boolean init(){
        if (CommonVars.context != null) {
            ctx = CommonVars.context.getApplicationContext();
            assetManager = ctx.getAssets();
            // Placing odex inside the jars folder means clearRexData's file-only deletion of the
            // jars folder does not remove it.
            optimizeFolderPath = ctx.getFilesDir() + File.separator + UCPAYSDK + File.separator + jarFoldername + File.separator + optimizeFolderName;
            File optimizeFolder = new File(optimizeFolderPath);
            if (!optimizeFolder.exists())
                optimizeFolder.mkdirs();
            jarAssetPath = UCPAYSDK + File.separator + jarFoldername + File.separator;
            SDKLog.d("DexLoader","init");
            return true;
        } else {
            SDKLog.d("DexLoader","noinit");
            return false;
        }
    }

    /**
     * creator passes null for librarySearchPath, so these loaders get no native library path.
     */
    public ClassLoader makeClassLoader(String dexPath, String optimizedDirectory,
                                       String librarySearchPath, ClassLoader parent) {
        return new DexClassLoader(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    /**
     * Returns null until creator has fully succeeded, or when the command has no dispatcher.
     */
    public IDispatcher getDispatcher(Commands command) {
        if (loadSuccess && dexClassMap != null) {
            if(dexClassMap.containsKey(command)) {
                return dexClassMap.get(command);
            }
        }
        return null;
    }

    /**
     * The key check uses the parsed module map, while the value comes from the loaded dispatcher
     * map.
     */
    public IDispatcher getDispatcher(String appName) {
        if (loadSuccess && jar2DispatcherMap != null) {
            if(jar2DispatcherMap.containsKey(appName)) {
                return jar2Dispatcher.get(appName);
            }
        }
        return null;
    }

}
