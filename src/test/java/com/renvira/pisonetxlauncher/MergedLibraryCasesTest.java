package com.renvira.pisonetxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.camera.core.CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import dev.steenbakker.mobile_scanner.AlreadyStarted;
import dev.steenbakker.mobile_scanner.CameraError;
import dev.steenbakker.mobile_scanner.NoCamera;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import x.g0_2;

@RunWith(RobolectricTestRunner.class)
public class MergedLibraryCasesTest {
    /** One enableTorch request: the completer handed to the torch control and the future it settles. */
    private static final class TorchRequest {
        CallbackToFutureAdapter.Completer<Void> completer;
        final ListenableFuture<Void> future = CallbackToFutureAdapter.getFuture(completer -> {
            this.completer = completer;
            return "enableTorch";
        });

        Throwable failure() throws InterruptedException {
            if (!future.isDone()) {
                return null;
            }
            try {
                future.get();
                return null;
            } catch (ExecutionException e) {
                return e.getCause();
            }
        }
    }

    @Test
    public void torchWithoutFlashFailsAndChangesNothing() throws InterruptedException {
        g0_2 torch = new g0_2();
        torch.e = true;
        TorchRequest request = new TorchRequest();
        new HideAllAppsTask(torch, request.completer, true).run();
        assertTrue(request.failure() instanceof IllegalStateException);
        assertEquals("No flash unit", request.failure().getMessage());
        assertNull(torch.b.getValue());
        assertFalse(torch.g);
        assertFalse(torch.a.torchOn);
    }

    @Test
    public void torchOnInactiveCameraResetsLiveValueAndCancels() throws InterruptedException {
        g0_2 torch = new g0_2();
        torch.c = true;
        TorchRequest request = new TorchRequest();
        new HideAllAppsTask(torch, request.completer, true).run();
        assertEquals(Integer.valueOf(0), torch.b.getValue());
        assertTrue(request.failure() instanceof CameraControl.OperationCanceledException);
        assertEquals("Camera is not active.", request.failure().getMessage());
        assertFalse(torch.a.torchOn);
    }

    @Test
    public void torchFollowsFlagAndNewerRequestCancelsEarlier() throws InterruptedException {
        g0_2 torch = new g0_2();
        torch.c = true;
        torch.e = true;
        TorchRequest first = new TorchRequest();
        new HideAllAppsTask(torch, first.completer, true).run();
        assertTrue(torch.g);
        assertTrue(torch.a.torchOn);
        assertEquals(Integer.valueOf(1), torch.b.getValue());
        assertNull(first.failure());
        assertSame(first.completer, torch.f);

        TorchRequest second = new TorchRequest();
        new HideAllAppsTask(torch, second.completer, false).run();
        assertFalse(torch.g);
        assertFalse(torch.a.torchOn);
        assertEquals(Integer.valueOf(0), torch.b.getValue());
        assertTrue(first.failure() instanceof CameraControl.OperationCanceledException);
        assertEquals("There is a new enableTorch being set", first.failure().getMessage());
        assertSame(second.completer, torch.f);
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
