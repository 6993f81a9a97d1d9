// Stand-in for the framework's data-driven enumerations: written from how this code calls it.
package org.dalnovan.common.enumeration.domain;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "BLC_DATA_DRVN_ENUM")
public class DataDrivenEnumerationImpl implements DataDrivenEnumeration {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ENUM_ID")
    protected Long id;

    @Column(name = "ENUM_KEY")
    protected String key;

    @OneToMany(mappedBy = "type", targetEntity = DataDrivenEnumerationValueImpl.class)
    protected List<DataDrivenEnumerationValueImpl> enumValues = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public List<DataDrivenEnumerationValueImpl> getEnumValues() {
        return enumValues;
    }
}
