package cn.edu.evmenex.thss.virtualenv.plc.io;

/**
 * A device field linked to an IO port, read from a link element of a device's linking. var names
 * the public field of the device.
 */
public class LinkBind extends Binding {
}
