/*
 * Pairs one CareManage object with one Material object of card lists; both start null and change
 * only through the setters, which do no checks.
 */
package com.miterix.browser.bean.home;

import java.io.Serializable;

public class CardManageItem implements Serializable {

    private CareManage careManage;
    private Material material;

    public CareManage getCareManage() {
        return careManage;
    }

    public Material getMaterial() {
        return material;
    }

    public void setCareManage(CareManage careManage) {
        this.careManage = careManage;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

}
