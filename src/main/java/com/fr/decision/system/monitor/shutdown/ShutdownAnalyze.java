/*
 * Records when the server process starts and why the previous one stopped, and submits both as
 * FR-F5002 focus points to the metric store. On start it first launches the asynchronous GC-record
 * backfill. It then hooks OS signals and JVM exit so that a dying process writes shutdown.json
 * under assist/clouds/pid. Next it reads what the previous run left there. A shutdown.json gives
 * that run's signal, while on Linux a launch.json without one is checked against the system log
 * for an out-of-memory kill. Only after that read is the folder deleted, a fresh launch.json
 * written and a START record submitted.
 */
package com.fr.decision.system.monitor.shutdown;

import com.fr.cluster.ClusterBridge;
import com.fr.general.IOUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.json.JSON;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.runtime.FineRuntime;
import com.fr.stable.CommonUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.os.AbstractOperatingSystem;
import com.fr.stable.os.OperatingSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.regex.Pattern;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public class ShutdownAnalyze {

    private static final AbstractOperatingSystem os = OperatingSystem.getOperatingSystem();
    private static final String HUP = "HUP";
    private static final String TRAP = "TRAP";
    private static final String TTIN = "TTIN";
    private static final String TTOU = "TTOU";
    private static final String XCPU = "XCPU";
    private static final String VTALRM = "VTALRM";
    private static final String PROF = "PROF";
    private static final String INT = "INT";
    private static final String ABRT = "ABRT";
    private static final String TERM = "TERM";
    private static final String EXIT = "EXIT";
    private static final String OOM = "OOM";
    private static final String START = "START";
    private static final String CLOUDS = "clouds";
    /**
     * Relative resource path assist/clouds; its pid subfolder holds the per-process launch.json
     * and shutdown.json.
     */
    private static final String CLOUDS_PATH = StableUtils.pathJoin(new String[]{"assist", CLOUDS});
    private static final String TEMP_DIR = "pid";
    private static final String SHUTDOWN_FILE = "shutdown.json";
    private static final String LAUNCH_FILE = "launch.json";
    private static final String SYSTEM_LOG = "/var/log/messages";
    private static final String OUT_OF_MEMORY = "out of memory";
    private static final String KILL_PROCESS = "kill process";
    private static final int BUFFER = 1024;

    /**
     * Created when the class initialises, so the startup timestamps are captured once and every
     * file and record from this process carries the same values.
     */
    private static final ShutdownAnalyze INSTANCE = new ShutdownAnalyze();

    /**
     * Startup milestones taken from FineRuntime, written into both JSON files so the next run can
     * report them for this process.
     */
    private final long jvmStartTime;
    private final long appStartTime;
    private final long availableTime;
    private final String userDir;

    /**
     * availableTime is app start plus the app's starting duration, and jvmStartTime steps back
     * from it by the total starting time; e.g. app start 1000, app starting 500 and total 800 give
     * available 1500 and JVM start 700.
     */
    private ShutdownAnalyze() {
        this.appStartTime = FineRuntime.getAppStartTime();
        this.availableTime = FineRuntime.getAppStartTime() + FineRuntime.getAppStartingTime();
        this.jvmStartTime = this.availableTime - FineRuntime.getStartingTime();
        this.userDir = System.getProperty("user.dir");
    }

    public static ShutdownAnalyze getInstance() {
        return INSTANCE;
    }

    /**
     * The order matters: saveShutdownSignal must read the previous run's files before clearTempDir
     * deletes them, and writeLaunchFile must come after the clear so the new launch.json survives.
     */
    public void start() {
        ShutdownInsertMissRecord.start();
        registerSignal();
        registerShutdownHook();
        saveShutdownSignal();
        clearTempDir();
        writeLaunchFile();
        saveStartSignal();
    }

    /**
     * Only shuts down the GC backfill executor; the signal handlers and the shutdown hook stay
     * registered.
     */
    public void stop() {
        ShutdownInsertMissRecord.stop();
    }

    /**
     * A handled signal writes shutdown.json under the signal's name, then System.exit(0) runs the
     * shutdown hook. The hook's EXIT write is skipped because the file already exists, so the
     * signal name is what the next run sees.
     */
    private void registerSignal() {
        SignalHandler mySignalHandler = new SignalHandler() {
            @Override
            public void handle(Signal signal) {
                String signalName = signal.getName();
                writeShutdownFile(signalName);
                System.exit(0);
            }
        };

        try {
            // These six are hooked only on Linux and macOS; INT, ABRT and TERM below are hooked on
            // every platform.
            if (os.getType() == OperatingSystem.LINUX || os.getType() == OperatingSystem.MACOS) {
                Signal.handle(new Signal(HUP), mySignalHandler);
                Signal.handle(new Signal(TTIN), mySignalHandler);
                Signal.handle(new Signal(TTOU), mySignalHandler);
                Signal.handle(new Signal(XCPU), mySignalHandler);
                Signal.handle(new Signal(VTALRM), mySignalHandler);
                Signal.handle(new Signal(PROF), mySignalHandler);
            }

            Signal.handle(new Signal(INT), mySignalHandler);
            Signal.handle(new Signal(ABRT), mySignalHandler);
            Signal.handle(new Signal(TERM), mySignalHandler);
        } catch (IllegalArgumentException e) {
            // Signal.handle throws IllegalArgumentException for a signal the platform does not
            // know or reserves; the first such failure skips the registrations after it and is
            // only logged.
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
    }

    /**
     * Covers a JVM exit that came without a handled signal, recording EXIT.
     */
    private void registerShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                writeShutdownFile(EXIT);
            }
        }));
    }

    /**
     * Writes only if no shutdown.json exists yet, so the first writer in a process wins. pid is
     * the runtime name's part before '@', e.g. 4321 from 4321@host. startTime and upTime come from
     * the JVM runtime bean in milliseconds.
     */
    private void writeShutdownFile(String signalName) {
        RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
        String pid = runtimeMXBean.getName().split("@")[0];
        long startTime = runtimeMXBean.getStartTime();
        long upTime = runtimeMXBean.getUptime();
        String filePath = StableUtils.pathJoin(new String[]{CLOUDS_PATH, TEMP_DIR, SHUTDOWN_FILE});
        if (!ResourceIOUtils.exist(filePath)) {
            JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
            jsonObject.put("pid", pid);
            jsonObject.put("startTime", startTime);
            jsonObject.put("upTime", upTime);
            jsonObject.put("signalName", signalName);
            jsonObject.put("jvmStartTime", jvmStartTime);
            jsonObject.put("appStartTime", appStartTime);
            jsonObject.put("availableTime", availableTime);
            jsonObject.put("userDir", userDir);
            ResourceIOUtils.write(filePath, jsonObject.toString());
        }
    }

    /**
     * node is the current cluster member's name, or empty when not running as a cluster.
     */
    private void saveShutdownSignal() {
        String node = ClusterBridge.isClusterMode() ? ClusterBridge.getView().getCurrent().getName() : "";
        String shutdownFile = StableUtils.pathJoin(new String[]{CLOUDS_PATH, TEMP_DIR, SHUTDOWN_FILE});
        String launchFile = StableUtils.pathJoin(new String[]{CLOUDS_PATH, TEMP_DIR, LAUNCH_FILE});
        // A shutdown.json takes precedence, since in that case the previous process recorded its
        // own signal or EXIT.
        if (ResourceIOUtils.exist(shutdownFile)) {
            try {
                JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, IOUtils.inputStream2String(ResourceIOUtils.read(shutdownFile)));
                // Null or empty JSON gives no record; encoding and parse errors are logged and
                // skipped.
                if (jsonObject != null && !jsonObject.isEmpty()) {
                    String pid = jsonObject.optString("pid");
                    long startTime = jsonObject.optLong("startTime");
                    long upTime = jsonObject.optLong("upTime");
                    String signalName = jsonObject.optString("signalName");
                    long preJvmStartTime = jsonObject.optLong("jvmStartTime");
                    long preAppStartTime = jsonObject.optLong("appStartTime");
                    long preAvailableTime = jsonObject.optLong("availableTime");
                    String userDir = jsonObject.optString("userDir");
                    new ShutdownRecordCollector(node, pid, startTime, upTime, signalName, preJvmStartTime, preAppStartTime, preAvailableTime, userDir).collect();
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }

        } else if (ResourceIOUtils.exist(launchFile) && os.getType() == OperatingSystem.LINUX) {
            // Reached only when launch.json exists without shutdown.json, meaning the previous
            // process ended without its handler or hook writing. Nothing is recorded unless the
            // system log shows an OOM kill of that pid.
            try {
                JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, IOUtils.inputStream2String(ResourceIOUtils.read(launchFile)));
                if (jsonObject != null && !jsonObject.isEmpty()) {
                    String pid = jsonObject.optString("pid");
                    long startTime = jsonObject.optLong("startTime");
                    long preJvmStartTime = jsonObject.optLong("jvmStartTime");
                    long preAppStartTime = jsonObject.optLong("appStartTime");
                    long preAvailableTime = jsonObject.optLong("availableTime");
                    String userDir = jsonObject.optString("userDir");
                    if (OOMKiller(pid)) {
                        // The uptime is unknown in this case, so -1 is recorded together with the
                        // OOM signal name.
                        new ShutdownRecordCollector(node, pid, startTime, -1, OOM, preJvmStartTime, preAppStartTime, preAvailableTime, userDir).collect();
                    }
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }

        }
    }

    /**
     * Scans /var/log/messages line by line in lower case for a line with "out of memory" and "kill
     * process " followed by the pid, quoted so it matches literally. With pid 123, "kill process
     * 123 (java)" matches but "kill process 1234" does not, because of \b. A missing or unreadable
     * log is logged and gives false.
     */
    private boolean OOMKiller(String pid) {
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            String line;
            fileInputStream = new FileInputStream(SYSTEM_LOG);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream), BUFFER);
            while ((line = bufferedReader.readLine()) != null) {
                line = line.toLowerCase();
                if (line.contains(OUT_OF_MEMORY) && line.matches(".*" + KILL_PROCESS + " " + Pattern.quote(pid) + "\\b.*")) {
                    return true;
                }
            }
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
        }
        return false;
    }

    /**
     * Deletes the whole pid folder, including both files left by the previous run; the folder is
     * resolved to a real file-system path because deletion goes through java.io.File.
     */
    private void clearTempDir() {
        String tempFolder = ResourceIOUtils.getRealPath(StableUtils.pathJoin(new String[]{CLOUDS_PATH, TEMP_DIR}));
        File tempFolderFile = new File(tempFolder);
        if (tempFolderFile.isDirectory()) {
            CommonUtils.deleteFile(tempFolderFile);
        }
    }

    /**
     * Stores this process's identity so that, if it dies without writing shutdown.json, the next
     * start can look for an OOM kill of this pid; the exist check normally passes because
     * clearTempDir has just removed the folder.
     */
    private void writeLaunchFile() {
        RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
        String pid = runtimeMXBean.getName().split("@")[0];
        long startTime = runtimeMXBean.getStartTime();
        String filePath = StableUtils.pathJoin(new String[]{CLOUDS_PATH, TEMP_DIR, LAUNCH_FILE});
        if (!ResourceIOUtils.exist(filePath)) {
            JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
            jsonObject.put("pid", pid);
            jsonObject.put("startTime", startTime);
            jsonObject.put("jvmStartTime", jvmStartTime);
            jsonObject.put("appStartTime", appStartTime);
            jsonObject.put("availableTime", availableTime);
            jsonObject.put("userDir", userDir);
            ResourceIOUtils.write(filePath, jsonObject.toString());
        }
    }

    /**
     * Submits a START record for the running process with its uptime so far.
     */
    private void saveStartSignal() {
        RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
        String pid = runtimeMXBean.getName().split("@")[0];
        long startTime = runtimeMXBean.getStartTime();
        long upTime = runtimeMXBean.getUptime();
        String userDir = System.getProperty("user.dir");
        String node = ClusterBridge.isClusterMode() ? ClusterBridge.getView().getCurrent().getName() : "";
        new ShutdownRecordCollector(node, pid, startTime, upTime, START, jvmStartTime, appStartTime, availableTime, userDir).collect();
    }

}
