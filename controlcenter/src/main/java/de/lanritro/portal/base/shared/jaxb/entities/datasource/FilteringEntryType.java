/*
 * Wraps one filter entry as six optional slots, one for each typed filter, all bound to XML by
 * field. A reader finds out which kind of filter the entry holds by checking which slot is not
 * null.
 */
package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One filter entry; one of the typed filters is set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class FilteringEntryType {
    /**
     * Each slot is independent. A slot left unset stays null.
     */
    private BooleanFilterType booleanFilter;
    private DatetimeFilterType datetimeFilter;
    private DecimalFilterType decimalFilter;
    private EnumFilterType enumFilter;
    private IntegerFilterType integerFilter;
    private StringFilterType stringFilter;

    /**
     * Returns null unless a boolean filter was set. The same holds for each of the other five
     * getters.
     */
    public BooleanFilterType getBooleanFilter() {
        return booleanFilter;
    }

    /**
     * Setting one slot does not clear the others. Keeping a single filter per entry is left to
     * whoever builds the entry.
     */
    public void setBooleanFilter(BooleanFilterType booleanFilter) {
        this.booleanFilter = booleanFilter;
    }

    public DatetimeFilterType getDatetimeFilter() {
        return datetimeFilter;
    }

    public void setDatetimeFilter(DatetimeFilterType datetimeFilter) {
        this.datetimeFilter = datetimeFilter;
    }

    public DecimalFilterType getDecimalFilter() {
        return decimalFilter;
    }

    public void setDecimalFilter(DecimalFilterType decimalFilter) {
        this.decimalFilter = decimalFilter;
    }

    public EnumFilterType getEnumFilter() {
        return enumFilter;
    }

    public void setEnumFilter(EnumFilterType enumFilter) {
        this.enumFilter = enumFilter;
    }

    public IntegerFilterType getIntegerFilter() {
        return integerFilter;
    }

    public void setIntegerFilter(IntegerFilterType integerFilter) {
        this.integerFilter = integerFilter;
    }

    public StringFilterType getStringFilter() {
        return stringFilter;
    }

    public void setStringFilter(StringFilterType stringFilter) {
        this.stringFilter = stringFilter;
    }
}
