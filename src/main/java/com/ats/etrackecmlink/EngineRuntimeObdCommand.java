package com.ats.etrackecmlink;

import com.github.pires.obd.commands.engine.RuntimeCommand;

/**
 * The obd-java-api's engine run time command (mode 01 PID 1F, seconds since engine start) under
 * the name the OBD-II read thread uses.
 */
public class EngineRuntimeObdCommand extends RuntimeCommand {
}
