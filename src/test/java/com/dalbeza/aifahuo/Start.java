/*
 * Runs the whole app interactively under Robolectric. main hands the nested Session class to
 * JUnitCore, prints the trace of each failure and exits with 0 on success or 1 otherwise. Session
 * starts the in-process backend, sets the server and location properties, launches
 * LauncherActivity through a Driver and prints the first screen. It then reads standard input one
 * line at a time, passes each command word to the matching Driver call, and prints the screen
 * after every line until input ends.
 */
package com.dalbeza.aifahuo;

import com.dalbeza.aifahuo.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import backend.BackendServer;

/**
 * The app's start: runs it under Robolectric from LauncherActivity against the stand-in server, driven by
 * commands on standard input, one a line: tap ID [N], hold ID [SECONDS], type ID TEXT, pick N, swipe, back, show, shot FILE.png, sms,
 * page OPERATE JSON, push JSON, restart.
 */
public class Start {

    public static void main(String[] args) {
        // Set before runClasses, so the Robolectric runner already sees it when it loads and
        // instruments the Android classes.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {

        @Test
        public void run() throws Exception {
            System.setProperty("aifahuo.server", BackendServer.start());
            System.setProperty("aifahuo.location", "31.2304,121.4737,上海市,上海市,黄浦区");
            Driver driver = new Driver();
            driver.start(LauncherActivity.class);
            System.out.print(driver.screen());
            // Decoding as UTF-8 keeps Chinese text typed on the console intact, whatever the
            // platform's default charset is.
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(FileDescriptor.in), "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                // The limit of 3 leaves any spaces inside the last argument: "type name 张 三" gives
                // ["type", "name", "张 三"]. A blank line gives [""], which goes to the default
                // case.
                String[] words = line.trim().split("\\s+", 3);
                try {
                    switch (words[0]) {
                        case "tap":
                            // N picks among several views with the same id and defaults to the
                            // first, 0.
                            driver.tap(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                            break;
                        case "type":
                            driver.type(words[1], words.length > 2 ? words[2] : "");
                            break;
                        case "pick":
                            driver.pick(Integer.parseInt(words[1]));
                            break;
                        case "hold":
                            driver.hold(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                            break;
                        case "swipe":
                            driver.swipe();
                            break;
                        case "back":
                            driver.back();
                            break;
                        case "shot":
                            driver.shot(words[1]);
                            break;
                        case "page":
                            // The JSON is the third word, so it may contain spaces; without it,
                            // "{}" is sent.
                            driver.page(words[1], words.length > 2 ? words[2] : "{}");
                            break;
                        case "push":
                            // The JSON is taken from the whole trimmed line after the four letters
                            // of "push", not from words, so "push {"a": 1}" keeps its inner space.
                            driver.push(line.trim().substring(4).trim());
                            break;
                        case "restart":
                            driver.restart();
                            break;
                        case "sms":
                            System.out.println("SMS code: " + BackendServer.lastSmsCode());
                            break;
                        // Any other word, "show" included, only lets pending work settle before
                        // the screen is printed.
                        default:
                            driver.settle();
                    }
                } catch (Exception e) {
                    // A bad command is printed with a "!" prefix and the loop goes on, for example
                    // a missing argument (index out of bounds) or a count that is not a number.
                    System.out.println("! " + e);
                    e.printStackTrace();
                }
                // The screen is printed after every line, including lines that failed.
                System.out.print(driver.screen());
            }
        }
    }
}
