// Stands in for FaceDimen of the app's modified Fresco (a face region read with an image's metadata):
// the app only holds and passes it on, so it carries no members.
package com.tencent.fresco.drawee.pojo;

import java.io.Serializable;

public class FaceDimen implements Serializable {
}
