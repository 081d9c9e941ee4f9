package com.ats.etrackecmlink.startechcable;

public interface StartTechCableFT31xUARTBaseDeviceInterface1 {

    String ReadLine();
}
