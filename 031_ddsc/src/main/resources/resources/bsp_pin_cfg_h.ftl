/* generated pin configuration header - do not edit */
#ifndef BSP_PIN_CFG_H_
#define BSP_PIN_CFG_H_

#endif /* BSP_PIN_CFG_H_ */
