/*
 * Reads an encoded module config file, decodes it to XML text and walks it with a pull parser. It
 * collects the version and minimum space from the project element, command-to-module names from
 * jarApi elements, and module name to entry class and jar from entry elements. Callers run parser
 * once and then read the results through the getters. Decoding uses NativeApi.decode and falls
 * back to SecurityUtil.decryptM9ByClientKey only when an unexpected throwable occurs.
 */
package cn.uc.paysdk.dex;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64DecoderException;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.face.Commands;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class JarEntryParser {
    
    private static final String CLASS_NAME = "JarEntryParser";
    private static final String XML_PROJECT = "project";
    // project属性中，当前jar动态加载版本
    private static final String XML_PROJECT_VE = "ve";
    /**
     * Free space in MB read by DexLoader before copying jars.
     */
    private static final String XML_PROJECT_MIN_SPACE = "minspace";
    // 子节点：每个可执行的操作对应一个jarApi节点
    private static final String XML_JAR_CMD = "jarApi";
    // jarApi节点属性
    private static final String XML_JAR_CMD_ENTRY = "entry";
    /**
     * A jarApi element's entry attribute holds a module name that must match an entry element's
     * name attribute.
     */
    private static final String XML_JAR_CMD_NAME = "name";
    // 子节点：每一个可执行的模块
    private static final String XML_ENTRY_MODULE = "entry";
    // ModuleEntry节点属性:模块名称,入口类,jar包名
    private static final String XML_ENTRY_MODULE_NAME = "name";
    private static final String XML_ENTRY_MODULE_ENTRY_CLASS = "entryclass";
    private static final String XML_ENTRY_MODULE_ENTRY_JAR = "entryjar";

    
    
    /**
     * Command to module name; null until parser runs past the empty-path check.
     */
    private HashMap<Commands, String> cmd2JarMap;
    /**
     * LinkedHashMap keeps document order for DexLoader's loader chain; a repeated module name
     * replaces the earlier path but keeps its original position.
     */
    private LinkedHashMap<String, DispatcherPath> jar2DispatcherMap;

    /**
     * Stays 2 when the project element has no minspace attribute.
     */
    private int minSpace = 2;
    
    /**
     * Raw ve attribute; null when there is no project element or no such attribute.
     */
    private String mVersion ;
    
    public int getMinRequireSpace(){
        return minSpace;
    }
    
    

    /**
     * An empty path returns at once and leaves the maps as they were; an undecodable file returns
     * after both maps were reset to empty.
     */
    public void parser(String sourceXml) throws IOException, XmlPullParserException {
        if (TextUtils.isEmpty(sourceXml)) {
            return;
        } 
        cmd2JarMap = new HashMap<Commands, String>();
        jar2DispatcherMap = new LinkedHashMap<String, DispatcherPath>();
        XmlPullParser pullParser = null;
        String decryptXml = decryptXmlConfig(sourceXml);
        if (null == decryptXml) {
            return;
        }

        try {
            XmlPullParserFactory mFactory = XmlPullParserFactory.newInstance();
            mFactory.setValidating(false);
            pullParser = mFactory.newPullParser();
            pullParser.setInput(new StringReader(decryptXml));
            int event = -1;
            // Only start tags are handled, so nesting is ignored and a later project element
            // overrides earlier values.
            while ((event = pullParser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String sName = pullParser.getName();
                    if (XML_PROJECT.equals(sName)) {
                        String version = pullParser.getAttributeValue(null, XML_PROJECT_VE);
                        String minSpace = pullParser.getAttributeValue(null, XML_PROJECT_MIN_SPACE);
                        if (null != minSpace) {
                            // A non-numeric value makes parseInt throw NumberFormatException,
                            // which neither catch below handles, so it reaches the caller.
                            this.minSpace = Integer.parseInt(minSpace);
                        }
                        mVersion = version;
                    } else if (XML_JAR_CMD.equals(sName)) {
                        String attributeValue = pullParser.getAttributeValue(null, XML_JAR_CMD_NAME);
                        String jar_name = pullParser.getAttributeValue(null, XML_JAR_CMD_ENTRY);
                        // Names that Commands.getCommand does not recognise are dropped; a
                        // repeated command keeps the last module name.
                        if (Commands.getCommand(attributeValue) != null) {
                            cmd2JarMap.put(Commands.getCommand(attributeValue), jar_name);
                        }
                    } else if (XML_ENTRY_MODULE.equals(sName)) {
                        DispatcherPath path = new DispatcherPath();
                        String jarName = pullParser.getAttributeValue(null, XML_ENTRY_MODULE_NAME);
                        String moduleClass = pullParser.getAttributeValue(null, XML_ENTRY_MODULE_ENTRY_CLASS);
                        String entryJar = pullParser.getAttributeValue(null, XML_ENTRY_MODULE_ENTRY_JAR);
                        path.entryClass = moduleClass;
                        path.entryjar = entryJar;
                        // An element with a missing attribute is still stored, with null in that
                        // field.
                        jar2DispatcherMap.put(jarName, path);
                    }
                }
            }

        } catch (IOException e) {
            // Both rethrows use a fixed message and do not attach the original exception.
            throw new IOException("\u8bfb\u53d6Jar\u914d\u7f6e\u6587\u4ef6\u51fa\u9519");
        } catch (XmlPullParserException e2) {
            throw new XmlPullParserException("\u89e3\u6790Jar\u914d\u7f6e\u6587\u4ef6\u51fa\u9519");
        }
    }
    
    /**
     * Reads the whole file into memory, decodes it with NativeApi.decode and builds the string
     * with the platform default charset. File-not-found, I/O and null-pointer failures become
     * IOExceptions. Any other throwable re-reads the file for SecurityUtil.decryptM9ByClientKey,
     * and null comes back if that fails too.
     */
    private String decryptXmlConfig(String sourceXml) throws IOException {
        try {
            byte[] originBytes = StreamUtil.toByteArray(new FileInputStream(new File(sourceXml)));
            byte[] decryptBytes = NativeApi.decode(originBytes);
            return new String(decryptBytes);
        } catch (FileNotFoundException e) {
            throw new IOException("\u627e\u4e0d\u5230XML\u6587\u4ef6\u6216\u6587\u4ef6\u4e0d\u53ef\u8bfb");
        } catch (IOException e2) {
            throw new IOException("entry.xml\u8bfb\u53d6\u9519\u8bef");
        } catch (NullPointerException e3) {
            throw new IOException("NativeApi.decode\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5");
        } catch (Throwable t) {
            try {
                byte[] originBytes = StreamUtil.toByteArray(new FileInputStream(new File(sourceXml)));
                return SecurityUtil.decryptM9ByClientKey(originBytes);
            } catch (Base64DecoderException e) {
                e.printStackTrace();
            } catch (Throwable t2) {
                t2.printStackTrace();
            }
        }
        return null;
    }

    public HashMap<Commands, String> getMapping() {
        return cmd2JarMap;
    }

    /**
     * 目前只支持顺序一致
     */
    public LinkedHashMap<String, DispatcherPath> getModuleMap(){
        return jar2DispatcherMap;
    }
    
    /**
     * Entry class name and jar file name of one module, taken from an entry element.
     */
    public static class DispatcherPath {
        public String entryClass;
        public String entryjar;
    }
    

    /**
     * DexLoader.needResetUI compares this value with the shell version to decide whether to
     * re-extract.
     */
    public String getVE() {
        return mVersion;
    }
}
