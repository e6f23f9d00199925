// Stand-in for mobile-ffmpeg's Config, whose Android natives can't run here: it hands each command
// on to Debian's ffmpeg program and reads ffmpeg's own progress lines into the statistics.
package com.arthenica.mobileffmpeg;

import app.ffmpeg.stats.Statistics;
import app.ffmpeg.stats.StatisticsListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
    /** The statistics of the running command, filled from ffmpeg's progress lines. */
    public static Statistics statistics;
    /** Told of every progress line. */
    public static StatisticsListener statisticsListener;

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");
    private static final Pattern FIELD = Pattern.compile("(frame|fps|q|size|time|bitrate)=\\s*([^\\s]+)");
    private static String lastOutput;

    /** Runs ffmpeg with these arguments and returns its exit code. */
    public static int nativeFFmpegExecute(String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner"));
        command.addAll(Arrays.asList(arguments));
        StringBuilder output = new StringBuilder();
        // -t limits the output; otherwise the first input's duration is the whole
        double totalSeconds = command.contains("-t") ? Double.parseDouble(command.get(command.indexOf("-t") + 1)) : 0;
        try {
            // Each call here starts a separate ffmpeg process, unlike the library, which runs
            // FFmpeg in the app through native code, so ffmpeg must be found on the path. Its
            // stderr, where ffmpeg writes its log and progress, is merged into the stream read
            // below.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                output.append((char) c);
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher duration = DURATION.matcher(line);
                if (totalSeconds == 0 && duration.find()) {
                    totalSeconds = seconds(duration.group(1), duration.group(2), duration.group(3));
                }
                if (line.indexOf("time=") >= 0 && statistics != null) {
                    readProgress(line.toString(), totalSeconds);
                    if (statisticsListener != null) {
                        statisticsListener.publishStatistics(statistics);
                    }
                }
                line.setLength(0);
            }
            int code = process.waitFor();
            lastOutput = output.toString();
            return code;
        } catch (Exception e) {
            lastOutput = output.append(e).toString();
            // If the process can't start or the wait is interrupted, the exception text is added
            // to the kept output and 1 is returned as the exit code.
            return 1;
        }
    }

    public static String getNativeLastCommandOutput() {
        return lastOutput;
    }

    private static void readProgress(String line, double totalSeconds) {
        Matcher m = FIELD.matcher(line);
        while (m.find()) {
            String value = m.group(2).replaceAll("[^0-9.:]", "");
            try {
                switch (m.group(1)) {
                    case "frame": statistics.videoFrameNumber = Integer.parseInt(value); break;
                    case "fps": statistics.fps = Float.parseFloat(value); break;
                    case "q": statistics.quality = Float.parseFloat(value); break;
                    case "size": statistics.size = Double.parseDouble(value) * 1024; break;
                    case "bitrate": statistics.bitrate = Double.parseDouble(value); break;
                    default:
                        String[] t = value.split(":");
                        double s = seconds(t[0], t[1], t[2]);
                        statistics.time = (long) (s * 1000);
                        statistics.progress = totalSeconds > 0 ? (int) Math.min(100, s * 100 / totalSeconds) : 0;
                }
            } catch (RuntimeException e) {
                // "N/A" and other values ffmpeg prints before it knows them
            }
        }
    }

    private static double seconds(String h, String m, String s) {
        return Integer.parseInt(h) * 3600 + Integer.parseInt(m) * 60 + Double.parseDouble(s);
    }
}
