package com.renvira.pisonetxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.camera.core.CameraControl;

import dev.steenbakker.mobile_scanner.AlreadyStarted;
import dev.steenbakker.mobile_scanner.CameraError;
import dev.steenbakker.mobile_scanner.NoCamera;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import x.g0_2;

@RunWith(RobolectricTestRunner.class)
public class MergedLibraryCasesTest {
    @Test
    public void torchWithoutFlashFailsAndChangesNothing() {
        g0_2 torch = new g0_2();
        torch.e = true;
        T.i_2 completer = new T.i_2();
        new HideAllAppsTask(torch, completer, true).run();
        assertTrue(completer.failure instanceof IllegalStateException);
        assertEquals("No flash unit", completer.failure.getMessage());
        assertNull(torch.b.value);
        assertFalse(torch.g);
        assertFalse(torch.a.torchOn);
    }

    @Test
    public void torchOnInactiveCameraResetsLiveValueAndCancels() {
        g0_2 torch = new g0_2();
        torch.c = true;
        T.i_2 completer = new T.i_2();
        new HideAllAppsTask(torch, completer, true).run();
        assertEquals(0, torch.b.value);
        assertTrue(completer.failure instanceof CameraControl.OperationCanceledException);
        assertEquals("Camera is not active.", completer.failure.getMessage());
        assertFalse(torch.a.torchOn);
    }

    @Test
    public void torchFollowsFlagAndNewerRequestCancelsEarlier() {
        g0_2 torch = new g0_2();
        torch.c = true;
        torch.e = true;
        T.i_2 first = new T.i_2();
        new HideAllAppsTask(torch, first, true).run();
        assertTrue(torch.g);
        assertTrue(torch.a.torchOn);
        assertEquals(1, torch.b.value);
        assertNull(first.failure);
        assertSame(first, torch.f);

        T.i_2 second = new T.i_2();
        new HideAllAppsTask(torch, second, false).run();
        assertFalse(torch.g);
        assertFalse(torch.a.torchOn);
        assertEquals(0, torch.b.value);
        assertTrue(first.failure instanceof CameraControl.OperationCanceledException);
        assertEquals("There is a new enableTorch being set", first.failure.getMessage());
        assertSame(second, torch.f);
    }

    @Test
    public void scannerErrorsGetTheirMessagesOnTheMainThread() {
        List<String> messages = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object value) {
            }

            @Override
            public void error(String code, String message, Object details) {
                messages.add(code + ": " + message);
            }

            @Override
            public void notImplemented() {
            }
        };
        PlayMacroCallback callback = new PlayMacroCallback(result, 2);
        for (Exception e : new Exception[] {new AlreadyStarted(), new CameraError(), new NoCamera(), new RuntimeException()}) {
            callback.invoke(e);
        }
        assertTrue(messages.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(
                "MobileScanner: Called start() while already started",
                "MobileScanner: Error occurred when setting up camera!",
                "MobileScanner: No camera found or failed to open camera!",
                "MobileScanner: Unknown error occurred."), messages);
    }
}
